/*
 * Closes the owning message dialog with the result "NO", passing DialogManager.KIND_ERROR as the
 * event id that the callback sees.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.DialogManager;

class NoListener implements ActionListener {
    final MessageDialog dialog;

    NoListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.closeWithResult(DialogManager.KIND_ERROR, "NO");
    }
}
