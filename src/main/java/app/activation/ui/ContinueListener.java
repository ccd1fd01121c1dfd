/*
 * Routes action events from the ActivationDialog Continue button to onContinue, which validates
 * the entered name and code.
 */
package app.activation.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ContinueListener
    implements ActionListener {
  final ActivationDialog dialog;

  ContinueListener(ActivationDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent evt) {
    dialog.onContinue(evt);
  }

}
