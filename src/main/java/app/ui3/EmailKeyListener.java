/*
 * Forwards each key release in the registration e-mail field to RegisterPanel.onEmailKey, which
 * rechecks whether START may be enabled.
 */
package app.ui3;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EmailKeyListener extends KeyAdapter
{
	final RegisterPanel panel;

	EmailKeyListener(RegisterPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		panel.onEmailKey(e);
	}
}
