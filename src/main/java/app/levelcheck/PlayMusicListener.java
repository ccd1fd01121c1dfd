/*
 * Forwards each action event to the owning SpeakerTestPanel's onPlayMusic handler, and holds no
 * other state.
 */
package app.levelcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlayMusicListener implements ActionListener {
    final SpeakerTestPanel owner;

    PlayMusicListener(SpeakerTestPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ev) {
        owner.onPlayMusic(ev);
    }
}
