/*
 * Passes every property change from the checkout page to the wizard's handleUserInput, which
 * relays cancelled or completed.
 */
package activation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class UserInputListener implements PropertyChangeListener {
  final ActivationWizardPanel adaptee;

  UserInputListener(ActivationWizardPanel adaptee_) {
    adaptee = adaptee_;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    adaptee.handleUserInput(evt);
  }
}
