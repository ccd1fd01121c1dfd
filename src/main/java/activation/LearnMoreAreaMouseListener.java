/*
 * Turns a click on the learn-more text area into a press of More Info, which opens the browser.
 */
package activation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LearnMoreAreaMouseListener extends MouseAdapter {
  final ActivationInfoPanel adaptee;

  LearnMoreAreaMouseListener(ActivationInfoPanel adaptee_) {
    adaptee = adaptee_;
  }

  public void mouseClicked(MouseEvent e_) {
    adaptee.clickMoreInfoButton( e_);
  }
}
