/*
 * Forwards each action from the assignment panel's start control to commitSelection on its owning
 * command.
 */
package activity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AssignmentsListener
	implements ActionListener
{
	final AssignmentsCommand owner;

	AssignmentsListener(AssignmentsCommand command)
	{
		super();
		owner = command;
	}

	public void actionPerformed(ActionEvent event)
	{
		owner.commitSelection();
	}
}
