package app.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Handles change events for the volume slider.
 */
class VolumeChangeListener implements ChangeListener {
  final RecordingListPanel panel;

  /**
   * Constructs a VolumeChangeListener to listen to a parent recording list
   * panel.
   *
   * @param panel parent panel to listen to
   */
  VolumeChangeListener(RecordingListPanel panel) {
    this.panel = panel;
  }

  /**
   * Forwards state change events to the callback of the panel's
   * onVolumeChanged() method.
   *
   * @param event event containing information about the state change
   */
  public void stateChanged(ChangeEvent event) {
    panel.onVolumeChanged(event);
  }
}
