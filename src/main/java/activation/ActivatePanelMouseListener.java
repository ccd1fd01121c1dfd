/*
 * Turns a click on the activation text area into a programmatic press of the Activate button on
 * ActivationInfoPanel.
 */
package activation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ActivatePanelMouseListener extends MouseAdapter {
  final ActivationInfoPanel adaptee;

  ActivatePanelMouseListener(ActivationInfoPanel adaptee_) {
    adaptee = adaptee_;
  }

  public void mouseClicked(MouseEvent e_) {
    adaptee.clickActivateButton( e_);
  }
}
