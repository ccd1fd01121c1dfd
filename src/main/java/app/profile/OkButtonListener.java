/*
 * Forwards OK button clicks to ProfileListDialog.onOk, which saves the profiles, hands the model
 * on and closes the dialog.
 */
package app.profile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements java.awt.event.ActionListener
{
	final ProfileListDialog dialog;

	OkButtonListener(ProfileListDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event)
	{
		dialog.onOk(event);
	}
}
