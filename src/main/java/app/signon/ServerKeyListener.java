/*
 * Relays keys typed in the editable server combo box to SignOnDialog, which enables the Save
 * button.
 */
package app.signon;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ServerKeyListener extends KeyAdapter {

    final SignOnDialog dialog;

    ServerKeyListener(SignOnDialog dialog) {
        this.dialog = dialog;
    }

    public void keyTyped(KeyEvent e) {
        dialog.onServerKeyTyped(e);
    }

}
