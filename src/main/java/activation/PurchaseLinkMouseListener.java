/*
 * Turns a click on the purchase link label into a programmatic press of the Buy button on
 * ActivationInfoPanel.
 */
package activation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PurchaseLinkMouseListener extends MouseAdapter {
  final ActivationInfoPanel adaptee;

  PurchaseLinkMouseListener(ActivationInfoPanel adaptee_) {
    adaptee = adaptee_;
  }

  public void mouseClicked(MouseEvent e_) {
    adaptee.clickBuyButton( e_);
  }
}
