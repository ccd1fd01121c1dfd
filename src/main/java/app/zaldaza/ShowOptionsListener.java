package app.zaldaza;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button clicks to OptionsPanel.onShow so the panel keeps the handling logic.
 */
class ShowOptionsListener implements ActionListener{

	final OptionsPanel adaptee;

	ShowOptionsListener(OptionsPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.onShow(e);
	}
}
