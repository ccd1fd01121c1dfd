/*
 * Forwards each action event it receives to the onSpeedChanged method of the panel given at
 * construction.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonThreeListener implements ActionListener {
    final AudioPlayerPanel window;

    ButtonThreeListener(AudioPlayerPanel audioPlayerPanel) {
        window = audioPlayerPanel;
    }

    public void actionPerformed(ActionEvent actionevent) {
        window.onSpeedChanged(actionevent);
    }
}
