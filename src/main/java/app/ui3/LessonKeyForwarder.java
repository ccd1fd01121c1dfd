/*
 * Routes key presses to LessonPickerPanel.onKeyPressed, where pressing Enter clicks the panel's
 * next button.
 */
package app.ui3;

import java.awt.event.KeyEvent;

class  LessonKeyForwarder extends java.awt.event.KeyAdapter {
  final LessonPickerPanel owner;
  LessonKeyForwarder (LessonPickerPanel owner) { this.owner = owner; }

  public void keyPressed(KeyEvent e) {
    owner.onKeyPressed(e);
  }
}
