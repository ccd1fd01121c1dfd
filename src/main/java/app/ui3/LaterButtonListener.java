/*
 * Hands every action event it receives to the owning RegistrationPanel's onNever handler, which
 * saves the form and records a choice.
 */
package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LaterButtonListener implements ActionListener {
	final RegistrationPanel panel;
	LaterButtonListener(RegistrationPanel panel) {
		this.panel = panel;
	}
	@Override
	public void actionPerformed(ActionEvent ev) {
		panel.onNever(ev);
	}

}
