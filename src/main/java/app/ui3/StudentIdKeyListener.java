/*
 * Forwards each key release in the ID-or-name field to LoginPanel.onIdKey, which rechecks whether
 * LOG IN may be enabled.
 */
package app.ui3;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class StudentIdKeyListener extends KeyAdapter
{
	LoginPanel panel;
	
	StudentIdKeyListener(LoginPanel panel) 
	{
		this.panel = panel;
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		panel.onIdKey(e);
	}
}
