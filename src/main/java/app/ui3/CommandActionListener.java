/*
 * Forwards each action event to OptionsPanel.saveLastIndex.
 */
package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandActionListener implements ActionListener {
	OptionsPanel owner;
	CommandActionListener(OptionsPanel owner) {
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent e) {
		owner.saveLastIndex(e);
	}
}
