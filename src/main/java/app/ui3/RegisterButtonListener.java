/*
 * Hands every action event it receives to the owning RegistrationPanel's onRegister handler, which
 * saves the form and records the register choice.
 */
package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RegisterButtonListener implements ActionListener {
	final RegistrationPanel panel;
	RegisterButtonListener(RegistrationPanel panel) {
		this.panel = panel;
	}
	@Override
	public void actionPerformed(ActionEvent ev) {
		panel.onRegister(ev);
	}

}
