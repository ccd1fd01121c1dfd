package app.zaldaza;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button clicks to ThumbnailOptionsPanel.onSave so the panel keeps the handling logic.
 */
class ShowOptionsListener implements ActionListener{

	final ThumbnailOptionsPanel adaptee;

	ShowOptionsListener(ThumbnailOptionsPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.onSave(e);
	}
}
