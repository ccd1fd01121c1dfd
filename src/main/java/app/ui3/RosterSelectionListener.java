package app.ui3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Passes list selection changes to the owning OptionsPanel.
 */
class RosterSelectionListener implements ListSelectionListener {
	OptionsPanel owner;
	RosterSelectionListener(OptionsPanel owner) {
		this.owner = owner;
	}
	public void valueChanged(ListSelectionEvent e) {
		owner.onSelectionChanged(e);
	}
}
