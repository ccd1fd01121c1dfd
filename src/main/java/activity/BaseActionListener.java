/*
 * Routes actions from buttons made by createButton to the owning command's handleAction.
 */
package activity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BaseActionListener
	implements ActionListener
{
    final CommandBase owner;

	BaseActionListener(CommandBase command)
	{
		super();
		owner = command;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.handleAction(e);
	}

}
