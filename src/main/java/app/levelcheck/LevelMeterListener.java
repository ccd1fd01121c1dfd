/*
 * Turns sequencer start events into meter input for the panel: a positive channel marks the
 * microphone detected, and records with a count of 2 also add a hit.
 */
package app.levelcheck;

import app.SequencerEvent;
import app.SequencerListener;
import app.audio.Record;

class LevelMeterListener extends SequencerListener
{
	final RecordLevelPanel panel;

	LevelMeterListener(RecordLevelPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onStart(SequencerEvent event)
	{
		Record record;

		record = event.getPitch();
		if (record.getCount() == 2 && record.getChannel() > 0)
			panel.levelBar.setValue(++panel.levelHits);
		if (record.getChannel() > 0)
			panel.micDetected = true;
	}

	@Override
	public void onDetail(SequencerEvent event)
	{
	}
}
