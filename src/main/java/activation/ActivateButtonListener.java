/*
 * Forwards Activate button presses on ActivationInfoPanel to fireActivateRequest, which asks the
 * wizard to show the activation card.
 */
package activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActivateButtonListener implements ActionListener {
  final ActivationInfoPanel adaptee;

  ActivateButtonListener(ActivationInfoPanel adaptee_) {
    adaptee = adaptee_;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.fireActivateRequest(e);
  }
}
