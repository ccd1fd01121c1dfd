/*
 * Forwards a button click to the checkout page's printReceipt, which fills the receipt panel with
 * the order and prints it.
 */
package activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintReceiptListener implements ActionListener {
   
   final CheckoutPage owner;
   
        PrintReceiptListener(CheckoutPage p) {
         owner = p;
        }
        
    	public void actionPerformed(ActionEvent ae) {
                 
          owner.printReceipt(ae);     
      }
}
