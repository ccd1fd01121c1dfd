package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles button events for stopping playback of an element from the recording
 * list.
 */
class StopButtonListener implements ActionListener {
  final RecordingListPanel panel;

  /**
   * Constructs a StopButtonListener to listen to a parent recording list panel.
   *
   * @param panel parent panel to listen to
   */
  StopButtonListener(RecordingListPanel panel) {
    this.panel = panel;
  }

  /**
   * Forwards action events to the callback of the panel's stopAll() method.
   *
   * @param event event containing information about the button action
   */
  public void actionPerformed(ActionEvent event) {
    panel.stopAll(event);
  }
}
