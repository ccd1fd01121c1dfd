/*
 * Forwards every action event it receives, unchanged, to the owning ToneControlPanel's metronome
 * toggle handler.
 */
package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionHandler implements ActionListener {
	final ToneControlPanel panel;
	ActionHandler(ToneControlPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		panel.onMetronomeToggled(ev);
	}

}
