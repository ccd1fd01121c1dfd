/*
 * Passes every property change event, unchanged, to the owning checkout page's onUserInput
 * handler, and keeps no state itself.
 */
package activation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyChangeRelay implements PropertyChangeListener {
    
    final CheckoutPage owner;

    PropertyChangeRelay(CheckoutPage owner) {
        this.owner = owner;
    }

    public void propertyChange(PropertyChangeEvent e) {
        owner.onUserInput(e);
    }
    
}
