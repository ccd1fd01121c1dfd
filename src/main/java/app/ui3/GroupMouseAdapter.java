/*
 * Sends mouse clicks on the group list to ScriptGroupPanel.onMouseClicked, where a double click
 * presses Next.
 */
package app.ui3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GroupMouseAdapter extends MouseAdapter {
	ScriptGroupPanel owner;
	GroupMouseAdapter(ScriptGroupPanel owner) {
		this.owner = owner;
	}
	@Override
	public void mouseClicked(MouseEvent e) {
		owner.onMouseClicked(e);
	}
}
