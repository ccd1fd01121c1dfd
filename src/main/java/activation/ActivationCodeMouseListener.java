/*
 * Turns a click on the activation-code prompt label into a press of the Activate button, which
 * then fires the activate request.
 */
package activation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ActivationCodeMouseListener extends MouseAdapter {
  final ActivationInfoPanel adaptee;

  ActivationCodeMouseListener(ActivationInfoPanel adaptee_) {
    adaptee = adaptee_;
  }

  public void mouseClicked(MouseEvent e_) {
    adaptee.clickActivateButton( e_);
  }
}
