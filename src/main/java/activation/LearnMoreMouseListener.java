/*
 * Turns a click on the learn-more label into a programmatic press of the More Info button on
 * ActivationInfoPanel.
 */
package activation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LearnMoreMouseListener extends MouseAdapter {
  final ActivationInfoPanel adaptee;

  LearnMoreMouseListener(ActivationInfoPanel adaptee_) {
    adaptee = adaptee_;
  }

  public void mouseClicked(MouseEvent e_) {
    adaptee.clickMoreInfoButton( e_);
  }
}
