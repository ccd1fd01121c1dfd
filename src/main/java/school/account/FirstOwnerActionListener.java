/*
 * Action listener that forwards each event unchanged to the panel's syncAccount method.
 */
package school.account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstOwnerActionListener implements ActionListener {
	AssignmentPanel owner;

	FirstOwnerActionListener(AssignmentPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		owner.syncAccount(event);
	}
}
