/*
 * Forwards each key release in the registration group field to RegisterPanel.onGroupKey, which
 * rechecks whether START may be enabled.
 */
package app.ui3;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class GroupKeyListener extends KeyAdapter
{
	final RegisterPanel panel;

	GroupKeyListener(RegisterPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		panel.onGroupKey(e);
	}
}
