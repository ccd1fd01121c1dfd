/*
 * Forwards each action event it receives to the profile editor dialog's onCancel handler.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
    final ProfileEditorDialog dialog;

    CancelListener(ProfileEditorDialog dlg) {
        dialog = dlg;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCancel(e);
    }
}
