/*
 * Key listener that hands every key release to the profile editor dialog's onNameKeyReleased
 * handler.
 */
package app.profile;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyReleaseHandler extends KeyAdapter {
    final ProfileEditorDialog dialog;

    KeyReleaseHandler(ProfileEditorDialog dlg) {
        dialog = dlg;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        dialog.onNameKeyReleased(e);
    }

}
