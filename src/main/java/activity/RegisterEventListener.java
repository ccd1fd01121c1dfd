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
		// The outcome of any choice on the panel (sent, failed, later, never) ends the task.
		int type = event.getCount();
		boolean modified = false;
		modified |= (type == SequencerEvent.REGISTRATION_COMPLETE);
		modified |= (type == SequencerEvent.REGISTRATION_FAILED);
		modified |= (type == SequencerEvent.REGISTRATION_POSTPONED);
		modified |= (type == SequencerEvent.REGISTRATION_DECLINED);

		if (modified)
		{
			task.deactivate();
			task.refresh();
		}
	}
};
