/*
 * Action listener that hides its RecorderPanel through setVisible(false) each time the bound
 * control fires.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideRecordingListener implements ActionListener {
    final RecorderPanel owner;

    HideRecordingListener(RecorderPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.setVisible(false);
    }
}
