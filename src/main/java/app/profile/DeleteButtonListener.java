/*
 * Forwards Delete button clicks to ProfileListDialog.onDelete, which asks for confirmation and
 * then removes the selected profile.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteButtonListener implements java.awt.event.ActionListener
{
	final ProfileListDialog dialog;

	DeleteButtonListener(ProfileListDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event)
	{
		dialog.onDelete(event);
	}
}
