package app.ui3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Handles mouse events for the recording list.
 */
class RecordingMouseAdapter extends MouseAdapter {
  final RecordingListPanel panel;

  /**
   * Constructs a RecordingMouseAdapter to listen to the recording list panel.
   *
   * @param panel parent panel to listen to
   */
  RecordingMouseAdapter(RecordingListPanel panel) {
    this.panel = panel;
  }

  /**
   * Forwards mouse events to the callback of the panel's onMouseClicked()
   * method.
   *
   * @param event event containing information about the click
   */
  @Override
  public void mouseClicked(MouseEvent event) {
    panel.onMouseClicked(event);
  }
}
