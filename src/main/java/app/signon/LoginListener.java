/*
 * Relays Log-On button presses, including programmatic clicks made on double clicks, to
 * SignOnDialog.onLogin.
 */
package app.signon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoginListener implements ActionListener {

    final SignOnDialog dialog;

    LoginListener(SignOnDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onLogin(e);
    }

}
