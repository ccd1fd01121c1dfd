package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to the owning frame's minimize handler.
 */
class ControlActionListener implements ActionListener {
    final AudioPlayerFrame owner;

    ControlActionListener(AudioPlayerFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.minimizeWindow(event);
    }
}
