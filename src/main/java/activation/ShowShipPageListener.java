/*
 * Forwards each action event it receives, unchanged, to the owning checkout page's showShipPage
 * handler, and holds no state of its own.
 */
package activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowShipPageListener implements ActionListener {
        
    final CheckoutPage owner;
    
    ShowShipPageListener(CheckoutPage owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent e) {
        this.owner.showShipPage(e);
    }
}
