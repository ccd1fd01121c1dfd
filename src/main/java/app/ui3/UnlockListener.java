/*
 * Forwards each action event, such as the unlock button's clicks, to the preferences panel's
 * onUnlockClicked handler unchanged.
 */
package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UnlockListener implements ActionListener
{
	final PreferencesPanel panel;

	UnlockListener(PreferencesPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.onUnlockClicked( e );
	}
}
