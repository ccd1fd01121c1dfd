/*
 * Turns a click on the activation link label into a programmatic press of the Activate button, so
 * the click acts exactly like the button.
 */
package activation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ActivateLinkMouseListener extends MouseAdapter {
  final ActivationInfoPanel adaptee;

  ActivateLinkMouseListener(ActivationInfoPanel adaptee_) {
    adaptee = adaptee_;
  }

  public void mouseClicked(MouseEvent e_) {
    adaptee.clickActivateButton( e_);
  }
}
