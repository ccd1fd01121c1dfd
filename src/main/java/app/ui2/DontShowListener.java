/*
 * Relays each checkbox action to AnnouncementDialog.onDontShowChanged, which stores the
 * announcement preference.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DontShowListener implements ActionListener {
    AnnouncementDialog dialog;

    DontShowListener(AnnouncementDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onDontShowChanged(e);
    }
}
