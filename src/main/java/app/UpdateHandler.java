/*
 * Relays each error status text to the controller as a message from the wave recorder.
 */
package app;

import R.StatusEvent;
import R.StatusListener;

class UpdateHandler extends StatusListener {

    final PlaybackController owner;

    UpdateHandler(PlaybackController owner) {
        this.owner = owner;
    }

    @Override
    public void onError(StatusEvent e) {
        owner.notifyMessage(owner.waveRecorder, e.getText());
    }
}
