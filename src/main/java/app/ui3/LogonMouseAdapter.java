/*
 * Forwards every mouse click, single or double, to OptionsPanel.onDoubleClick.
 */
package app.ui3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LogonMouseAdapter extends MouseAdapter {
	OptionsPanel owner;
	LogonMouseAdapter(OptionsPanel owner) {
		this.owner = owner;
	}
	@Override
	public void mouseClicked(MouseEvent e) {
		owner.onDoubleClick(e);
	}
}
