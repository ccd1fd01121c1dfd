package activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the try-again button press to the checkout page, which shows the card entry page again.
 */
class TryAgainListener implements ActionListener {
        
    /**
     * The page this button returns to its card entry view; set once when constructed.
     */
    final CheckoutPage owner;
    
    TryAgainListener(CheckoutPage owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent e) {
        this.owner.enableAndShowEnter(e);
    }
}
