package activity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlaylistButtonListener
  implements ActionListener
{
	final PlaylistModule owner;

	PlaylistButtonListener(PlaylistModule value)
	{
		owner = value;
	}

/**
 * Invoked when an action occurs.
 */
public void actionPerformed(ActionEvent e)
{
	// move to the next task
	owner.deactivate();
	// The owner is deactivated before the engine jumps to the task named by the button's action
	// command.
	owner.getEngine().gotoLabel(e.getActionCommand());
}
}
