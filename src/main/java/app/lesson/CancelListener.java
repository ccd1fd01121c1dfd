/*
 * Forwards the Cancel button's action events to the dialog's onCancel handler, which hides it.
 */
package app.lesson;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
    FirewallDialog dialog;

    CancelListener(FirewallDialog adaptee) {
        this.dialog = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCancel(e);
    }
}
