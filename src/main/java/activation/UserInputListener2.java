/*
 * Passes the billing form's property changes to PurchasePanel.onUserInput, which enables or
 * disables the purchase button.
 */
package activation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class UserInputListener2 implements PropertyChangeListener {
	final PurchasePanel panel;

	UserInputListener2(PurchasePanel panel) {
		this.panel = panel;
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
		panel.onUserInput(evt);		
	}

}
