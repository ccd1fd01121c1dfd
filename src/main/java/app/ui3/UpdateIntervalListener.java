/*
 * Passes each change event from the update-interval spinner to the preferences panel's
 * onIntervalChanged handler unchanged.
 */
package app.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class UpdateIntervalListener implements ChangeListener
{
	final PreferencesPanel panel;

	UpdateIntervalListener(PreferencesPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void 			stateChanged(ChangeEvent e)
	{
		panel.onIntervalChanged( e );
	}
}
