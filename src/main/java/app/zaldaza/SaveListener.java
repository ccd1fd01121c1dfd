/*
 * Forwards the Save button's action event to its CoordOptionsPanel's handleSave, which writes
 * settings first.
 */
package app.zaldaza;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveListener implements ActionListener {
  final CoordOptionsPanel panel;

  SaveListener(CoordOptionsPanel actionPanel) {
    panel = actionPanel;
  }

  public void actionPerformed(ActionEvent event) {
    panel.handleSave(event);
  }
}
