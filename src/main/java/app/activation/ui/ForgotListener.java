/*
 * Routes action events from the PasswordDialog forgot-password button to the dialog's onForgot
 * handler.
 */
package app.activation.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForgotListener
    implements ActionListener {
  final PasswordDialog dialog;

  ForgotListener(PasswordDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent evt) {
    dialog.onForgot(evt);
  }

}
