/*
 * Relays the Exit button's action to AnnouncementDialog.onExit, which hides the dialog.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitListener implements ActionListener {

    AnnouncementDialog dialog;

    ExitListener(AnnouncementDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onExit(e);
    }
}
