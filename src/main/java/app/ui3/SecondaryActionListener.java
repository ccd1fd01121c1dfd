package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends action events to onEditNames on the owning panel.
 */
class SecondaryActionListener implements ActionListener {
	UserSelectPanel owner;
	SecondaryActionListener(UserSelectPanel owner) {
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent e) {
		owner.onEditNames(e);
	}
}
