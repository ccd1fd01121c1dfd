/*
 * Hides the tuner through its controller when the action command equals "closeButton", ignoring
 * case.
 */
package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseButtonListener implements ActionListener {
  final TunerDialog dialog;

  CloseButtonListener(TunerDialog  dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent arg0) {

    if (arg0.getActionCommand().equalsIgnoreCase("closeButton")) {
      dialog.controller.hide();
    }
  }
}
