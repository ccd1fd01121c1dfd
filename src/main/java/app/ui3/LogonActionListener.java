/*
 * Forwards each action event to OptionsPanel.onNewName.
 */
package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogonActionListener implements ActionListener {
	OptionsPanel owner;
	LogonActionListener(OptionsPanel owner) {
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent e) {
		owner.onNewName(e);
	}
}
