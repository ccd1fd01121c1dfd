/*
 * Sends every key press in the group list to ScriptGroupPanel.onKeyPressed, which treats Enter as
 * a click on Next.
 */
package app.ui3;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class GroupKeyAdapter extends KeyAdapter {
	ScriptGroupPanel owner;
	GroupKeyAdapter(ScriptGroupPanel owner) {
		this.owner = owner;
	}
	@Override
	public void keyPressed(KeyEvent e) {
		owner.onKeyPressed(e);
	}
}
