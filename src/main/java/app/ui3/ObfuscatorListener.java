/*
 * Forwards each action event to the preferences panel handler that reads a command line from a
 * config file and runs it.
 */
package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ObfuscatorListener implements ActionListener
{
	final PreferencesPanel panel;

	ObfuscatorListener(PreferencesPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.onObfuscatorClicked( e );
	}
}
