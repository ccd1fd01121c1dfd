/*
 * Forwards each action event it receives to the togglePlayback method of the panel given at
 * construction.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonOneListener implements ActionListener {
    final AudioPlayerPanel window;

    ButtonOneListener(AudioPlayerPanel audioPlayerPanel) {
        window = audioPlayerPanel;
    }

    public void actionPerformed(ActionEvent actionevent) {
        window.togglePlayback(actionevent);
    }
}
