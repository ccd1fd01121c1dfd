package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to the owning frame's static handler, passing the frame along.
 */
class ControlActionListener implements ActionListener {
    final AudioPlayerFrame owner;

    ControlActionListener(AudioPlayerFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        AudioPlayerFrame.onAction(owner, event);
    }
}
