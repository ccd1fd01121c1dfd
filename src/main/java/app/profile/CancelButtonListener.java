/*
 * Forwards Cancel button clicks to the owning ProfileListDialog's onCancel, which closes the
 * dialog without saving.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements java.awt.event.ActionListener
{
	final ProfileListDialog dialog;

	CancelButtonListener(ProfileListDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event)
	{
		dialog.onCancel(event);
	}
}
