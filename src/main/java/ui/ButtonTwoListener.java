/*
 * Forwards each action event it receives to the onSlowButton method of the panel given at
 * construction.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonTwoListener implements ActionListener {
    final AudioPlayerPanel window;

    ButtonTwoListener(AudioPlayerPanel audioPlayerPanel) {
        window = audioPlayerPanel;
    }

    public void actionPerformed(ActionEvent actionevent) {
        window.onSlowButton(actionevent);
    }
}
