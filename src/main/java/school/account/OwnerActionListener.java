/*
 * Action listener that calls the panel's toggleBlink on every event and ignores the event's
 * contents.
 */
package school.account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * @hidden
 */
class OwnerActionListener implements ActionListener {
    final AssignmentPanel owner;

	OwnerActionListener(AssignmentPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		owner.toggleBlink();
	}
}
