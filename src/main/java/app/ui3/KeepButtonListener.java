package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles button events for keeping an element from the recording list.
 */
class KeepButtonListener implements ActionListener {
  final RecordingListPanel panel;

  /**
   * Constructs a KeepButtonListener to listen to a parent recording list panel.
   *
   * @param panel parent panel to listen to
   */
  KeepButtonListener(RecordingListPanel panel) {
    this.panel = panel;
  }

  /**
   * Forwards action events to the callback of the panel's keepRecording()
   * method.
   *
   * @param event event containing information about the button action
   */
  public void actionPerformed(ActionEvent event) {
    panel.keepRecording(event);
  }
}
