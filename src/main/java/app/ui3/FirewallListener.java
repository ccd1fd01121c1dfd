/*
 * Forwards each action event, such as the firewall button's clicks, to the preferences panel's
 * onFirewallClicked handler unchanged.
 */
package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirewallListener implements ActionListener
{
	final PreferencesPanel panel;

	FirewallListener( PreferencesPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.onFirewallClicked( e );
	}
}
