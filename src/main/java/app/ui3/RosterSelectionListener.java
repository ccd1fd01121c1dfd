package app.ui3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Passes list selection changes to the owning UserSelectPanel.
 */
class RosterSelectionListener implements ListSelectionListener {
	UserSelectPanel owner;
	RosterSelectionListener(UserSelectPanel owner) {
		this.owner = owner;
	}
	public void valueChanged(ListSelectionEvent e) {
		owner.onSelectionChanged(e);
	}
}
