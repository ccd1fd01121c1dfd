/*
 * Flashes the three checkout buttons by switching their text colour between red and black each
 * time a timer fires.
 */
package activation;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BlinkListener implements ActionListener {

  final CheckoutPage owner;
	
  BlinkListener(CheckoutPage c) {
    owner = c;
  }

	public void actionPerformed(ActionEvent ae) {
		
	  // The check is by reference against Color.black, so any other colour, including the red set
	  // when the page is built, leads to the black branch.
	  if (owner.purchaseButton.getForeground() == Color.black) {
	    owner.purchaseButton.setForeground(Color.red);
	    owner.continueButton.setForeground(Color.red);
	    owner.printReceiptButton.setForeground(Color.red);
	  }
	  else {
	    owner.purchaseButton.setForeground(Color.black);
            owner.continueButton.setForeground(Color.black);
	    owner.printReceiptButton.setForeground(Color.black);
	  }
	}
}
