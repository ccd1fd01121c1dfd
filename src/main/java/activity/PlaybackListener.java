/*
 * Relays sequencer events to a sequence module. A stop ends the step, a rewind during playback
 * schedules a delayed replay, and reset events drive the fingering display.
 */
package activity;

import app.SequencerEvent;
import app.SequencerListener;

class PlaybackListener
  extends SequencerListener
{
	final SequenceModule owner;

	PlaybackListener(SequenceModule value)
	{
		owner = value;
	}

	@Override
	public void onPitch(SequencerEvent event)
	{
		int action = event.getNumber();
		// Cleared on every pitch event, so handleEvent shows fingering for the next note even when
		// it repeats the last one.
		owner.lastNote = -1;
		if (action == SequencerEvent.ACTION_STOP)
		{
			owner.deactivate();
			owner.refresh();
		}

		if (action == SequencerEvent.ACTION_REWIND && owner.getSession().getSequencer().isPlaying())
		{
			owner.setButtonsVisible(false);
			owner.replayTimer.restart();
		}
	}

	@Override
	public void onReset(SequencerEvent event)
	{
		owner.handleEvent(event);
	}
}
