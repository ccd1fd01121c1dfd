/*
 * Forwards every list selection change, including adjusting ones, to
 * ScriptGroupPanel.onSelectionChanged, which refreshes the description and logo.
 */
package app.ui3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class GroupSelectionListener implements ListSelectionListener {
	ScriptGroupPanel owner;
	GroupSelectionListener(ScriptGroupPanel owner) {
		this.owner = owner;
	}
	public void valueChanged(ListSelectionEvent e) {
		owner.onSelectionChanged(e);
	}	
}
