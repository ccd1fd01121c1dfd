/*
 * Relays the loop button's action to AudioPlayerPanel.onLoopToggled, which sets looping and
 * restarts active playback.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoopToggleListener implements ActionListener {
    final AudioPlayerPanel owner;

    LoopToggleListener(AudioPlayerPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onLoopToggled(e);
    }
}
