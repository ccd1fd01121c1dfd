/*
 * On each key release in its field, asks the owning RegistrationPanel to recheck whether every
 * form field is filled.
 */
package app.ui3;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PhoneFieldKeyListener extends KeyAdapter {

	final RegistrationPanel panel;
	
	PhoneFieldKeyListener(RegistrationPanel panel) {
		this.panel = panel;
	}
	@Override
	public void keyReleased(KeyEvent ev) {
		panel.enableRegisterIfComplete(ev);
	}

}
