/*
 * Turns a click on the bordered buy box into a programmatic press of its Buy button on
 * ActivationInfoPanel.
 */
package activation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class BuyPanelMouseListener extends MouseAdapter {
  final ActivationInfoPanel adaptee;

  BuyPanelMouseListener(ActivationInfoPanel adaptee_) {
    adaptee = adaptee_;
  }

  public void mouseClicked(MouseEvent e_) {
    adaptee.clickBuyButton( e_);
  }
}
