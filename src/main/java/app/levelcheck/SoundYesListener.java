/*
 * Forwards each action event to the owning SpeakerTestPanel's onSoundYes handler, and holds no
 * other state.
 */
package app.levelcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SoundYesListener implements ActionListener {
    final SpeakerTestPanel owner;

    SoundYesListener(SpeakerTestPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ev) {
        owner.onSoundYes(ev);
    }
}
