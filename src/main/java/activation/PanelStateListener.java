/*
 * Passes every property change from the info page to the wizard's handlePanelState, which switches
 * cards on Buy or Activate.
 */
package activation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PanelStateListener implements PropertyChangeListener {
  final ActivationWizardPanel adaptee;

  PanelStateListener(ActivationWizardPanel adaptee_) {
    adaptee = adaptee_;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    adaptee.handlePanelState(evt);
  }
}
