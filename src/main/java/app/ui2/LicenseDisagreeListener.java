/*
 * Relays disagree-button clicks to onDisagree, which hides the license dialog without recording
 * acceptance.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LicenseDisagreeListener implements ActionListener {

  final LicenseDialog dialog;

  LicenseDisagreeListener(LicenseDialog dialog) {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    dialog.onDisagree(e);
  }
}
