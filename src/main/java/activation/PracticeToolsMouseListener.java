/*
 * Turns a click on the practice tools label into a programmatic press of the More Info button on
 * ActivationInfoPanel.
 */
package activation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PracticeToolsMouseListener extends MouseAdapter {
  final ActivationInfoPanel adaptee;

  PracticeToolsMouseListener(ActivationInfoPanel adaptee_) {
    adaptee = adaptee_;
  }

  public void mouseClicked(MouseEvent e_) {
    adaptee.clickMoreInfoButton( e_);
  }
}
