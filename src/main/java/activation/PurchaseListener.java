package activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the purchase button press to the checkout page's purchase handler with the event.
 */
class PurchaseListener implements ActionListener {
        
    final CheckoutPage owner;
    
    PurchaseListener(CheckoutPage owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent e) {
        this.owner.onPurchase(e);
    }
}
