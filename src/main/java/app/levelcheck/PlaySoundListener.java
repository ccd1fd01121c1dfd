/*
 * Forwards each action event to the owning SpeakerTestPanel's onPlaySound handler, and holds no
 * other state.
 */
package app.levelcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlaySoundListener implements ActionListener {
    final SpeakerTestPanel owner;

    PlaySoundListener(SpeakerTestPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ev) {
        owner.onPlaySound(ev);
    }
}
