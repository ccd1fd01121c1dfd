package activity;

import app.SequencerEvent;
import app.SequencerListener;

/** Listen for sequencer events and update the sequencer panel. */
class SequencerEventListener extends SequencerListener
{
	private final SequencerTask task;

	SequencerEventListener(SequencerTask task)
	{
		this.task = task;
	}

	/** Update the panel on playback actions. */
	public void onPitch(SequencerEvent event)
	{
		int option = event.getNumber();
		if (option == SequencerEvent.ACTION_START_SEQUENCER)
		{
			// Nothing to do when the sequencer starts
		}
		else if (option == SequencerEvent.ACTION_PLAY)
		{
			// A play action stops the panel's own playback view.
			task.sequencerPanel.stopPlayback();
		}
		// Stop and restore to selection
		else if (
				(option == SequencerEvent.ACTION_PAUSE)
						| (option == SequencerEvent.ACTION_STOP))
		{
			task.sequencerPanel.enableScrolling();
		}
	}

	/** Scroll the note display on progress events. */
	public void onModel(SequencerEvent event)
	{
		if (event.getNumber() == SequencerEvent.TYPE_PROGRESS)
			task.sequencerPanel.scrollToTick(
					event.getNoteLength().getTrack().ticks());
	}

	/** Update the sequencer panel display upon each incremental change. */
	public void onScale(SequencerEvent event)
	{
		task.sequencerPanel.addEvent(event.getMidiEvent());
	}

	/** Scroll to the event tick while the task is active. */
	public void onReset(SequencerEvent event)
	{
		// Ignore when not visible
		if (task.isActive())
		{
			task.sequencerPanel.scrollToTick(event.getTick());
		}
	}

	/** Show the event's track. */
	public void onNote(SequencerEvent event)
	{
		task.sequencerPanel.setTrack(event.getTrack());
	}
};
