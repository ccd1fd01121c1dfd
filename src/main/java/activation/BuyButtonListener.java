/*
 * Forwards Buy button presses to fireBuyRequest, which fires PanelState Buy so the wizard shows
 * the purchase card.
 */
package activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BuyButtonListener implements ActionListener {
  final ActivationInfoPanel adaptee;

  BuyButtonListener(ActivationInfoPanel adaptee_) {
    adaptee = adaptee_;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.fireBuyRequest(e);
  }
}
