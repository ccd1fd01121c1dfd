/*
 * Relays the OK button of WrongPasswordDialog to its onOk method, which hides the modal dialog.
 */
package app.signon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WrongPasswordOkListener implements ActionListener {

    final WrongPasswordDialog dialog;

    WrongPasswordOkListener(WrongPasswordDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onOk(e);
    }

}
