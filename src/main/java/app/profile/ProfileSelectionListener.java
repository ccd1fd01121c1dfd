/*
 * Forwards list selection changes to ProfileListDialog.onSelectionChanged, which ignores adjusting
 * events and enables Edit and Delete only while a profile is selected.
 */
package app.profile;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ProfileSelectionListener implements javax.swing.event.ListSelectionListener
{
	final ProfileListDialog dialog;

	ProfileSelectionListener(ProfileListDialog dialog)
	{
		this.dialog = dialog;
	}

	public void valueChanged(ListSelectionEvent event)
	{
		dialog.onSelectionChanged(event);
	}
}
