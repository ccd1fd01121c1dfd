/*
 * Forwards each action event it receives to the profile editor dialog's onOk handler.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {

    final ProfileEditorDialog dialog;

    OkListener(ProfileEditorDialog dlg) {
        dialog = dlg;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onOk(e);
    }


}
