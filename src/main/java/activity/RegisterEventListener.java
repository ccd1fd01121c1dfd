package activity;

import app.SequencerEvent;
import app.SequencerListener;

/** Listen for registration events. */
class RegisterEventListener extends SequencerListener
{
	private final RegisterTask task;

	RegisterEventListener(RegisterTask task)
	{
		this.task = task;
	}

	/** Exit the task when modified. */
	public void onTrack(SequencerEvent event)
	{
		// Any of these four event types counts as a change and ends the task.
		int type = event.getCount();
		boolean modified = false;
		modified |= (type == SequencerEvent.TYPE_PAN);
		modified |= (type == SequencerEvent.TYPE_BEND);
		modified |= (type == SequencerEvent.TYPE_VELOCITY);
		modified |= (type == SequencerEvent.TYPE_SUSTAIN);

		if (modified)
		{
			task.deactivate();
			task.refresh();
		}
	}
};
