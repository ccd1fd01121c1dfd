/*
 * Gives the name field keyboard focus as soon as an ActivationDialog window first opens.
 */
package app.activation.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Custom window listener for ActivationDialogs.
 */
class ActivationWindowListener
    extends WindowAdapter {
  final ActivationDialog dialog;

  ActivationWindowListener(ActivationDialog dialog) {
    this.dialog = dialog;
  }

  public void windowOpened(WindowEvent event) {
    dialog.nameField.requestFocus();
  }

}
