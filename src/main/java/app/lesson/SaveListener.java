/*
 * Forwards the Save button's action events to the dialog's onSave handler, which validates and
 * stores the settings.
 */
package app.lesson;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveListener implements ActionListener {
    FirewallDialog dialog;

    SaveListener(FirewallDialog adaptee) {
        this.dialog = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onSave(e);
    }
}
