/*
 * Timer callback that makes the WindowShowTimer's dialog visible when the timer fires.
 */
package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowWindowAction implements ActionListener {

	final WindowShowTimer owner;

	ShowWindowAction(WindowShowTimer _outer) {
		owner = _outer;
	}

	public void actionPerformed(ActionEvent actionevent) {
		owner.dialog.setVisible(true);
	}

}
