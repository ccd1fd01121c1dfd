/*
 * On each key release in the field it listens to, asks the ActivationDialog to recheck whether
 * Continue is enabled.
 */
package app.activation.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class NameKeyListener
    extends KeyAdapter {
  final ActivationDialog dialog;

  NameKeyListener(ActivationDialog dialog) {
    this.dialog = dialog;
  }

  public void keyReleased(KeyEvent evt) {
    dialog.updateContinueState();
  }

}
