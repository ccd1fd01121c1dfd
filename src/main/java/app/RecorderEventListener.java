/*
 * Maps changes on the recorded-notes track to controller notifications: content changes become
 * progress events, and recording, closed and idle states become seek, loop and mute events. Each
 * changed MIDI event is forwarded unchanged.
 */
package app;

import R.EventTrack;
import R.TrackChange;
import R.TrackChangeListener;

class RecorderEventListener extends TrackChangeListener {
  final PlaybackController controller;

  RecorderEventListener(PlaybackController controller) {
    this.controller = controller;
  }

  @Override
  public void onTrackChanged(TrackChange ev) {
    controller.notifyNoteState(SequencerEvent.TYPE_PROGRESS);
  }

  @Override
  public void onStateChanged(TrackChange ev) {
    // States other than these three send nothing.
    int type = ev.getIndex();
    ev.getSource();

    if (type == EventTrack.STATE_RECORDING)
      controller.notifyNoteState(SequencerEvent.TYPE_SEEK);
    if (type == EventTrack.STATE_CLOSED)
      controller.notifyNoteState(SequencerEvent.TYPE_LOOP);
    if (type == EventTrack.STATE_IDLE)
      controller.notifyNoteState(SequencerEvent.TYPE_MUTE);

  }

  @Override
  public void onEventChanged(TrackChange ev) {
    controller.notifyMidiEvent(ev.getEvent());
  }
}
