package app.ui3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Handles selection events of elements in the recorded list.
 */
class RecordingSelectionListener implements ListSelectionListener {
  final RecordingListPanel panel;

  /**
   * Constructs a RecordingSelectionListener to listen to selection events of a
   * given panel.
   *
   * @param panel parent panel to listen to
   */
  RecordingSelectionListener(RecordingListPanel panel) {
    this.panel = panel;
  }

  /**
   * Forwards selection events to the callback of the panel's
   * onSelectionChanged() method.
   *
   * @param event event containing information about the selection
   */
  public void valueChanged(ListSelectionEvent event) {
    panel.onSelectionChanged(event);
  }
}
