/*
 * Turns a click on the purchase text area into a programmatic press of the Buy button on
 * ActivationInfoPanel.
 */
package activation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class BuyAreaMouseListener extends MouseAdapter {
  final ActivationInfoPanel adaptee;

  BuyAreaMouseListener(ActivationInfoPanel adaptee_) {
    adaptee = adaptee_;
  }

  public void mouseClicked(MouseEvent e_) {
    adaptee.clickBuyButton( e_);
  }
}
