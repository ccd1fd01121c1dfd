/*
 * Routes action events from the PasswordDialog Cancel button to the dialog's onCancel handler.
 */
package app.activation.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener
    implements ActionListener {
  final PasswordDialog dialog;

  CancelListener(PasswordDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent evt) {
    dialog.onCancel(evt);
  }

}
