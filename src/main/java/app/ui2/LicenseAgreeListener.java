/*
 * Relays agree-button clicks to onAgree, which records acceptance and then hides the license
 * dialog.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LicenseAgreeListener implements ActionListener {

  final LicenseDialog dialog;

  LicenseAgreeListener(LicenseDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    dialog.onAgree(e);
  }
}
