package activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the purchase button press to the owner's purchase handler with the event: the checkout
 * page's or the purchase panel's.
 */
class PurchaseListener implements ActionListener {
        
    final CheckoutPage owner;

	final PurchasePanel panel;
    
    PurchaseListener(CheckoutPage owner) {
        this.owner = owner;
        this.panel = null;
    }

	PurchaseListener(PurchasePanel completionDialog) {
		this.owner = null;
		this.panel = completionDialog;
	}
    
    public void actionPerformed(ActionEvent e) {
        if (panel != null) {
		panel.onPurchase(e);
		return;
        }
        this.owner.onPurchase(e);
    }
}
