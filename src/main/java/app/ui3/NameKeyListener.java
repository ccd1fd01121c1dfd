/*
 * Forwards each key release in the registration name field to RegisterPanel.onNameKey, which
 * rechecks whether START may be enabled.
 */
package app.ui3;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class NameKeyListener extends KeyAdapter
{
	final RegisterPanel panel;

	NameKeyListener(RegisterPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		panel.onNameKey(e);
	}
}
