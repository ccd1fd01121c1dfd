/*
 * Ends an activation plugin step when a property named Activation changes. It compares the name
 * without regard to case, then deactivates and refreshes the plugin.
 */
package app.drill2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ActivationChangeListener implements PropertyChangeListener {
  final EnhanceActivationPlugin adaptee;

  ActivationChangeListener(EnhanceActivationPlugin adaptee) {
    this.adaptee = adaptee;
  }

  public void propertyChange(PropertyChangeEvent e) {
    if(e.getPropertyName().equalsIgnoreCase("Activation")){
        adaptee.deactivate();
        adaptee.refresh();
    }
  }
}
