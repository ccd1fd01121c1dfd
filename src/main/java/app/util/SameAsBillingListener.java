/*
 * Passes the check box's action events to AddressPanel.sameAsBillingChanged, which copies or
 * clears the shipping fields.
 */
package app.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SameAsBillingListener implements ActionListener {
	final AddressPanel panel;

	SameAsBillingListener(AddressPanel ap) {
		panel = ap;
	}

	public void actionPerformed(ActionEvent e) {
		panel.sameAsBillingChanged(e);
	}
}
