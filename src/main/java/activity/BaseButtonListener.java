/*
 * Routes actions from navigation buttons made by createNavButton to the owning command's
 * handleAction.
 */
package activity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BaseButtonListener
	implements ActionListener
{
    final CommandBase owner;

	BaseButtonListener(CommandBase command)
	{
		super();
		owner = command;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.handleAction(e);
	}

}
