package app.ui3;

import R.PlayerEvent;
import R.PlayerListener;

/**
 * Listens to state changes during playback of an element in the recording list.
 */
class PlaybackStateListener extends PlayerListener {
  final RecordingListPanel panel;

  /**
   * Constructs a PlaybackStateListener to listen to a parent recording list
   * panel.
   *
   * @param panel parent panel to listen to
   */
  PlaybackStateListener(RecordingListPanel panel) {
    this.panel = panel;
  }

  /**
   * Forwards state change events to the callback of the panel's
   * onPlaybackState() method.
   *
   * @param event event containing information about the state change
   */
  @Override
  public void onState(PlayerEvent event) {
    panel.onPlaybackState(event);
  }
}
