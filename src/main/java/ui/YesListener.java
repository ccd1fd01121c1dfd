/*
 * Closes the owning message dialog with the result "YES", passing DialogManager.KIND_WARNING as
 * the event id that the callback sees.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.DialogManager;

class YesListener implements ActionListener {
    final MessageDialog dialog;

    YesListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.closeWithResult(DialogManager.KIND_WARNING, "YES");
    }
}
