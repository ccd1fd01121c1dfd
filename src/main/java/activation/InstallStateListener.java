/*
 * Passes every property change from the activation page to the wizard's handleInstallState, which
 * acts only on PanelState events.
 */
package activation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class InstallStateListener implements PropertyChangeListener {
  final ActivationWizardPanel adaptee;

  InstallStateListener(ActivationWizardPanel adaptee_) {
    adaptee = adaptee_;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    adaptee.handleInstallState(evt);
  }
}
