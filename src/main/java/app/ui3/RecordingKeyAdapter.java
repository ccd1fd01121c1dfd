package app.ui3;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Handles keyboard events for the recording list.
 */
class RecordingKeyAdapter extends KeyAdapter {
  final RecordingListPanel panel;

  /**
   * Constructs a RecordingKeyAdapter to listen to a recording list panel.
   *
   * @param panel parent panel to listen to
   */
  RecordingKeyAdapter(RecordingListPanel panel) {
    this.panel = panel;
  }

  /**
   * Forwards key events to the callback of the panel's onKeyPressed() method.
   *
   * @param event event containing information about the key code
   */
  @Override
  public void keyPressed(KeyEvent event) {
    panel.onKeyPressed(event);
  }
}
