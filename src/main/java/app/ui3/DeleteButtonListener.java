package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles button events for deleting an element from the recording list.
 */
class DeleteButtonListener implements ActionListener {
  final RecordingListPanel panel;

  /**
   * Constructs a DeleteButtonListener to listen to a parent recording list
   * panel.
   *
   * @param panel parent panel to listen to
   */
  DeleteButtonListener(RecordingListPanel panel) {
    this.panel = panel;
  }

  /**
   * Forwards action events to the callback of the panel's deleteRecording()
   * method.
   *
   * @param event event containing information about the button action
   */
  public void actionPerformed(ActionEvent event) {
    panel.deleteRecording(event);
  }
}
