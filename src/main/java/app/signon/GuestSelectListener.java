/*
 * Relays action events from the guest radio button to SignOnDialog.onGuestSelected, which locks
 * the credential fields.
 */
package app.signon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GuestSelectListener implements ActionListener {

    final SignOnDialog dialog;

    GuestSelectListener(SignOnDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onGuestSelected(e);
    }

}
