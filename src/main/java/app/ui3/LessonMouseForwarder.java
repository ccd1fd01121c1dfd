/*
 * Routes mouse clicks to LessonPickerPanel.onMouseClicked, where only a double click triggers the
 * next button.
 */
package app.ui3;

import java.awt.event.MouseEvent;

class  LessonMouseForwarder extends java.awt.event.MouseAdapter {
  final LessonPickerPanel owner;
  LessonMouseForwarder (LessonPickerPanel owner) { this.owner = owner; }

  public void mouseClicked (MouseEvent e) {
    owner.onMouseClicked(e);
  }
}
