/*
 * Forwards each key release in the password field to LoginPanel.onPasswordKey, which rechecks
 * whether LOG IN may be enabled.
 */
package app.ui3;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PasswordKeyListener extends KeyAdapter
{
	LoginPanel panel;
	
	PasswordKeyListener(LoginPanel panel) 
	{
		this.panel = panel;
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		panel.onPasswordKey(e);
	}
}
