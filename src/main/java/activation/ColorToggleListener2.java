/*
 * Blinks three PurchasePanel buttons: each timer tick sets their text to red if the purchase
 * button's text is black, otherwise to black.
 */
package activation;

import java.awt.Color;
import java.awt.event.ActionEvent;

/*
 * Timer listener that toggles button colors so they blink
 * 
 */
class ColorToggleListener2 implements java.awt.event.ActionListener {

	final PurchasePanel panel;


	ColorToggleListener2(PurchasePanel completionDialog) {
		this.panel = completionDialog;
	}

	public void actionPerformed(ActionEvent evt) {
		// A reference check; the initial red makes the first tick turn all three black.
		if (panel.purchaseButton.getForeground() == Color.black) {	
				panel.purchaseButton.setForeground(Color.red);
				panel.continueButton.setForeground(Color.red);
				panel.printReceiptButton.setForeground(Color.red);
		} else {
			panel.purchaseButton.setForeground(Color.black);
			panel.continueButton.setForeground(Color.black);
			panel.printReceiptButton.setForeground(Color.black);
		}
	}
}
