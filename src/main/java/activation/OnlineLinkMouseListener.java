/*
 * Turns a click on the online payment label into a programmatic press of the Buy button on
 * ActivationInfoPanel.
 */
package activation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class OnlineLinkMouseListener extends MouseAdapter {
  final ActivationInfoPanel adaptee;

  OnlineLinkMouseListener(ActivationInfoPanel adaptee_) {
    adaptee = adaptee_;
  }

  public void mouseClicked(MouseEvent e_) {
    adaptee.clickBuyButton( e_);
  }
}
