/*
 * Passes each action event to the static RecorderPanel.close handler, along with the owning panel.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RecordingStopListener implements ActionListener {
    final RecorderPanel owner;

    RecordingStopListener(RecorderPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        RecorderPanel.close(owner, event);
    }
}
