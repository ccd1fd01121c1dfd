package activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the button press to the checkout page so it prints the receipt.
 */
class PrintReceiptListener implements ActionListener {
        
    final CheckoutPage owner;
    
    PrintReceiptListener(CheckoutPage owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent e) {
        this.owner.printReceipt(e);
    }
}
