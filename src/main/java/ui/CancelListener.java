/*
 * Closes the owning message dialog with the result "CANCEL", passing DialogManager.KIND_INFO as
 * the event id that the callback sees.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.DialogManager;

class CancelListener implements ActionListener {
    final MessageDialog dialog;

    CancelListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.closeWithResult(DialogManager.KIND_INFO, "CANCEL");
    }
}
