/*
 * Passes each action event it receives, unchanged, to the dialog's onStartClicked method.
 */
package app.lesson;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder implements ActionListener
{
	OnlineSyncDialog target;
	
	ActionForwarder( OnlineSyncDialog x )
	{
		target = x;
	}

	public void actionPerformed(ActionEvent event)
	{		
		target.onStartClicked(event);
	}
	
}
