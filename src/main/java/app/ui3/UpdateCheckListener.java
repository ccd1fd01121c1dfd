/*
 * Forwards each action event from the update-check checkbox to the preferences panel's
 * onCheckUpdatesChanged handler unchanged.
 */
package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpdateCheckListener implements ActionListener
{
	final PreferencesPanel panel;

	UpdateCheckListener(PreferencesPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.onCheckUpdatesChanged( e );
	}

}
