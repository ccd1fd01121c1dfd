/*
 * Relays each key typed in the password field to SignOnDialog, which then enables the Save button.
 */
package app.signon;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PasswordKeyListener extends KeyAdapter {

    final SignOnDialog dialog;

    PasswordKeyListener(SignOnDialog dialog) {
        this.dialog = dialog;
    }

    public void keyTyped(KeyEvent e) {
        dialog.onPasswordTyped(e);
    }

}
