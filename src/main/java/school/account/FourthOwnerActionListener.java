/*
 * Action listener that forwards each event unchanged to the panel's onShowCounter method.
 */
package school.account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FourthOwnerActionListener implements ActionListener {
	AssignmentPanel owner;

	FourthOwnerActionListener(AssignmentPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		owner.onShowCounter(event);
	}
}
