/*
 * Routes key presses to ScriptPickerPanel.onKeyPressed, where Enter clicks the panel's next
 * button.
 */
package app.ui3;

import java.awt.event.KeyEvent;

class  KeyForwarder extends java.awt.event.KeyAdapter {
  final ScriptPickerPanel owner;
  KeyForwarder (ScriptPickerPanel owner) { this.owner = owner; }

  public void keyPressed(KeyEvent e) {
    owner.onKeyPressed(e);
  }
}
