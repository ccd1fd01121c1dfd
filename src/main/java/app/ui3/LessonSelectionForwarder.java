/*
 * Hands every list selection change, including still-adjusting ones, to LessonPickerPanel, which
 * then reloads the series info and logo.
 */
package app.ui3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class  LessonSelectionForwarder implements ListSelectionListener  {
  final LessonPickerPanel owner;
  LessonSelectionForwarder (LessonPickerPanel owner) {
    this.owner = owner;
  }

  public void valueChanged(ListSelectionEvent e) {
    owner.onSelectionChanged(e);
  }
}
