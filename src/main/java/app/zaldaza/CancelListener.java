/*
 * Forwards the Cancel button's action event to the CoordOptionsPanel that created it, via
 * handleCancel.
 */
package app.zaldaza;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
  final CoordOptionsPanel panel;

  CancelListener(CoordOptionsPanel actionPanel) {
    panel = actionPanel;
  }

  public void actionPerformed(ActionEvent event) {
    panel.handleCancel(event);
  }
}
