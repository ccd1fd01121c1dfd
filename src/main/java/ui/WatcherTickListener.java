/*
 * Timer tick handler: each firing makes the owning SavedFileWatcher check once more for the saved
 * file.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WatcherTickListener implements ActionListener {
    final SavedFileWatcher owner;

    WatcherTickListener(SavedFileWatcher owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.checkSavedFile();
    }
}
