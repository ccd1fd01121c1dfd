/*
 * Forwards More Info button presses to openPurchaseBrowser, which opens the host's enhancement
 * info URL in a browser.
 */
package activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoreInfoButtonListener implements ActionListener {
  final ActivationInfoPanel adaptee;

  MoreInfoButtonListener(ActivationInfoPanel adaptee_) {
    adaptee = adaptee_;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.openPurchaseBrowser( e);
  }
}
