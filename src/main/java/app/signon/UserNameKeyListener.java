/*
 * Relays keys typed in the user name field to SignOnDialog, which enables Save and switches to
 * account mode.
 */
package app.signon;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class UserNameKeyListener extends KeyAdapter {

    final SignOnDialog dialog;

    UserNameKeyListener(SignOnDialog dialog) {
        this.dialog = dialog;
    }

    public void keyTyped(KeyEvent e) {
        dialog.onUserNameTyped(e);
    }

}
