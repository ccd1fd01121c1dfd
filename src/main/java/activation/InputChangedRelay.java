/*
 * Passes every property change event, unchanged, to the owning checkout page's onUserInputChanged
 * handler, and keeps no state itself.
 */
package activation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class InputChangedRelay implements PropertyChangeListener {
    
    final CheckoutPage owner;

    InputChangedRelay(CheckoutPage owner) {
        this.owner = owner;
    }

    public void propertyChange(PropertyChangeEvent e) {
        owner.onUserInputChanged(e);
    }
    
}
