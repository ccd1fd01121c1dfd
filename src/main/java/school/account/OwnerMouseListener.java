/*
 * Mouse listener that passes each click to the panel's onRowSelected handler and ignores all other
 * mouse events.
 */
package school.account;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class OwnerMouseListener extends MouseAdapter {
	AssignmentPanel owner;

	OwnerMouseListener(AssignmentPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		owner.onRowSelected(event);
	}
}
