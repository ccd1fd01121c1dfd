/*
 * Relays Save button presses to SignOnDialog.onSaveCredentials, which asks a yes/no question and
 * writes the sign-on settings.
 */
package app.signon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveCredentialsListener implements ActionListener {

    final SignOnDialog dialog;

    SaveCredentialsListener(SignOnDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onSaveCredentials(e);
    }

}
