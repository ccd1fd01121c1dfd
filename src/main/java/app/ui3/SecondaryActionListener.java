/*
 * Forwards each action event to OptionsPanel.onEditNames.
 */
package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondaryActionListener implements ActionListener {
	OptionsPanel owner;
	SecondaryActionListener(OptionsPanel owner) {
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent e) {
		owner.onEditNames(e);
	}
}
