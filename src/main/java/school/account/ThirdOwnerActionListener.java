/*
 * Action listener that forwards each event unchanged to the panel's onPrint method.
 */
package school.account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThirdOwnerActionListener implements ActionListener {
	AssignmentPanel owner;

	ThirdOwnerActionListener(AssignmentPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		owner.onPrint(event);
	}
}
