/*
 * Timer callback for AudioPlayerPanel: each tick runs one step of the panel's open or close
 * animation.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnimationTickListener3 implements ActionListener {
    final AudioPlayerPanel owner;

    AnimationTickListener3(AudioPlayerPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.updateAnimation();
    }
}
