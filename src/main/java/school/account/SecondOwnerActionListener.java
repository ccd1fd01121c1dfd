/*
 * Action listener that forwards each event unchanged to the panel's onStart method.
 */
package school.account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondOwnerActionListener implements ActionListener {
	AssignmentPanel owner;

	SecondOwnerActionListener(AssignmentPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		owner.onStart(event);
	}
}
