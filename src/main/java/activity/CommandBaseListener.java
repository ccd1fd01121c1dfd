/*
 * Passes the player from each sequencer tick event to the owning step's onEvent.
 */
package activity;

import app.SequencerEvent;
import app.SequencerListener;

class CommandBaseListener
	extends SequencerListener
{
    final CommandBase owner;

	CommandBaseListener(CommandBase command)
	{
		super();
		owner = command;
	}

	@Override
	public void onTick(SequencerEvent event)
	{
		owner.onEvent(event.getPlayer());
	}

}
