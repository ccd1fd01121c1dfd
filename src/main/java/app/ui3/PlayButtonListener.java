package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles button events for playing an element from the recording list.
 */
class PlayButtonListener implements ActionListener {
  final RecordingListPanel panel;

  /**
   * Constructs a PlayButtonListener to listen to a parent recording list panel.
   *
   * @param panel parent panel to listen to
   */
  PlayButtonListener(RecordingListPanel panel) {
    this.panel = panel;
  }

  /**
   * Forwards action events to the callback of the panel's playSelected()
   * method.
   *
   * @param event event containing information about the button action
   */
  public void actionPerformed(ActionEvent event) {
    panel.playSelected(event);
  }
}
