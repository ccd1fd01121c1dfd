/*
 * Hides the panel given at construction by calling its setVisible(false) each time an action event
 * arrives.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideListener implements ActionListener {
    final AudioPlayerPanel window;

    HideListener(AudioPlayerPanel audioPlayerPanel) {
        window = audioPlayerPanel;
    }

    public void actionPerformed(ActionEvent actionevent) {
        window.setVisible(false);
    }
}
