/*
 * Routes mouse clicks to ScriptPickerPanel.onMouseClicked, where only a double click triggers the
 * next button.
 */
package app.ui3;

import java.awt.event.MouseEvent;

class  MouseForwarder extends java.awt.event.MouseAdapter {
  final ScriptPickerPanel owner;
  MouseForwarder (ScriptPickerPanel owner) { this.owner = owner; }

  public void mouseClicked (MouseEvent e) {
    owner.onMouseClicked(e);
  }
}
