/*
 * Listens for action events and answers each one by telling the owning ToneControlPanel to stop
 * its note.
 */
package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDelegate implements ActionListener {
	
	final ToneControlPanel panel;

	ActionDelegate(ToneControlPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed(ActionEvent ev) {
		panel.stopNote();
	}

}
