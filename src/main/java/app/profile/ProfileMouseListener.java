/*
 * Forwards list mouse clicks to ProfileListDialog.onListMouseClicked, where a double-click
 * triggers Edit when it is enabled.
 */
package app.profile;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ProfileMouseListener extends MouseAdapter
{
	final ProfileListDialog dialog;

	ProfileMouseListener(ProfileListDialog dialog)
	{
		this.dialog = dialog;
	}

	public void mouseClicked(MouseEvent event)
	{
		dialog.onListMouseClicked(event);
	}
}
