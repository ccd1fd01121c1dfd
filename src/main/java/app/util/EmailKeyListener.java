/*
 * Rechecks the address panel's completeness after each key released in the email field.
 */
package app.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EmailKeyListener extends KeyAdapter {
	final AddressPanel panel;

	EmailKeyListener(AddressPanel ap) {
		super();
		panel = ap;
	}

	public void keyReleased(KeyEvent ev) {
		panel.fireInputChanged();
	}
}
