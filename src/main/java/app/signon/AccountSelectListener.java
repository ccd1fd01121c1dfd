/*
 * Relays action events from the account radio button to SignOnDialog.onAccountSelected, which
 * switches the dialog into account mode.
 */
package app.signon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AccountSelectListener implements ActionListener {

    final SignOnDialog dialog;

    AccountSelectListener(SignOnDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onAccountSelected(e);
    }

}
