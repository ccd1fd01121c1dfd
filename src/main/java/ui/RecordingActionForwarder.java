/*
 * Sends each action event from its control to RecorderPanel.togglePlayPause, together with the
 * owning panel.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RecordingActionForwarder implements ActionListener {
    final RecorderPanel owner;

    RecordingActionForwarder(RecorderPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        RecorderPanel.togglePlayPause(owner, event);
    }
}
