/*
 * Relays Cancel button presses to SignOnDialog.onCancel, which stops blinking and reports
 * cancellation.
 */
package app.signon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {

    final SignOnDialog dialog;

    CancelListener(SignOnDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCancel(e);
    }

}
