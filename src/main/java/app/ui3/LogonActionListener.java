package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends action events to onNewName on the owning panel.
 */
class LogonActionListener implements ActionListener {
	UserSelectPanel owner;
	LogonActionListener(UserSelectPanel owner) {
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent e) {
		owner.onNewName(e);
	}
}
