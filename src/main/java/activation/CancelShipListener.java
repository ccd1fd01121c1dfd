/*
 * Forwards each action event it receives, unchanged, to the owning checkout page's cancelShip
 * handler, and holds no state of its own.
 */
package activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelShipListener implements ActionListener {
        
    final CheckoutPage owner;
    
    CancelShipListener(CheckoutPage owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent e) {
        this.owner.cancelShip(e);
    }
}
