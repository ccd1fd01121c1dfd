package app;

import app.player.RecordingEvent;
import app.player.RecordingListener;

class UpdateHandler extends RecordingListener {

    final PlaybackController owner;

    UpdateHandler(PlaybackController owner) {
        this.owner = owner;
    }

    @Override
    public void onRecorded(RecordingEvent e) {
        // Recording text is reported with waveRecorder as its source.
        owner.notifyMessage(owner.waveRecorder, e.getText());
    }
}
