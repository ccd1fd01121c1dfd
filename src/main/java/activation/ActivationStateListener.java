/*
 * Passes every property change from the purchase page to the wizard's handleActivationState, which
 * acts only on PanelState events.
 */
package activation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ActivationStateListener implements PropertyChangeListener {
  final ActivationWizardPanel adaptee;

  ActivationStateListener(ActivationWizardPanel adaptee_) {
    adaptee = adaptee_;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    adaptee.handleActivationState(evt);
  }
}
