/*
 * Routes action events from the ActivationDialog Activate Later button to the dialog's onLater
 * handler.
 */
package app.activation.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LaterListener
    implements ActionListener {
  final ActivationDialog dialog;

  LaterListener(ActivationDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent evt) {
    dialog.onLater(evt);
  }

}
