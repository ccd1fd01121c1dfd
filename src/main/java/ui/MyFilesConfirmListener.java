/*
 * Answers the saved-recording dialog: a "yes" command, in any case, sends "MYFILES" through the
 * watching recorder's peak monitor.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MyFilesConfirmListener implements ActionListener {
    final SavedFileWatcher owner;

    MyFilesConfirmListener(SavedFileWatcher owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equalsIgnoreCase("yes"))
            owner.owner.context.getPeakMonitor().notifyText("MYFILES");
    }
}
