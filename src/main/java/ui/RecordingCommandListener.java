/*
 * Routes each action event from the bound control to the owning RecorderPanel's save method.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RecordingCommandListener implements ActionListener {
    final RecorderPanel owner;

    RecordingCommandListener(RecorderPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.save(event);
    }
}
