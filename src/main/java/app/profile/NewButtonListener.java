/*
 * Forwards New button clicks to ProfileListDialog.onNew, which opens the editor on a fresh profile
 * and adds it if confirmed.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewButtonListener implements java.awt.event.ActionListener
{
	final ProfileListDialog dialog;

	NewButtonListener(ProfileListDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event)
	{
		dialog.onNew(event);
	}
}
