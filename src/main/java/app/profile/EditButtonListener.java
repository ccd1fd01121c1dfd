/*
 * Forwards Edit button clicks to ProfileListDialog.onEdit, which checks credentials and then opens
 * the editor for the selected profile.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditButtonListener implements java.awt.event.ActionListener
{
	final ProfileListDialog dialog;

	EditButtonListener(ProfileListDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event)
	{
		dialog.onEdit(event);
	}
}
