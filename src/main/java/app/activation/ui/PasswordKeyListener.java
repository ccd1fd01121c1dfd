/*
 * Forwards each key typed in the password field to PasswordDialog.onKeyTyped, which handles
 * submission with the Enter key.
 */
package app.activation.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PasswordKeyListener
    extends KeyAdapter {
  final PasswordDialog dialog;

  PasswordKeyListener(PasswordDialog dialog) {
    this.dialog = dialog;
  }

  public void keyTyped(KeyEvent evt) {
    dialog.onKeyTyped(evt);
  }

}
