/*
 * Passes each click of the login panel's mode button to LoginPanel.onToggleId, which flips between
 * student ID and name login.
 */
package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleIdListener implements ActionListener
{
	LoginPanel panel;
	
	ToggleIdListener(LoginPanel panel) 
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		panel.onToggleId(e);
	}
}
