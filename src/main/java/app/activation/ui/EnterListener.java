/*
 * Routes action events from the PasswordDialog Enter button, including doClick calls made for the
 * Enter key, to onEnter.
 */
package app.activation.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnterListener
    implements ActionListener {
  final PasswordDialog dialog;

  EnterListener(PasswordDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent evt) {
    dialog.onEnter(evt);
  }

}
