/*
 * Records one note-on of a track for pairing: its pitch from data1, its start tick, and an end
 * tick from the note-off found by MidiEvents.nextNoteOff, or the start tick when none is found.
 */
package app;

import app.domain.MidiEvents;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Track;

class EventNode {

	final TrackEventPairer owner;

	public EventNode(TrackEventPairer trackeventpairer, Track track, MidiEvent midievent) {
		owner = trackeventpairer;
		pairIndex = -1;
		overlapTicks = 0L;
		overlapRatio = 0.0D;
		event = midievent;
		pitch = MidiEvents.data1Of(midievent);
		MidiEvent midievent1 = MidiEvents.nextNoteOff(track, midievent);
		startTick = midievent.getTick();
		if (midievent1 == null) {
			endTick = startTick;
		} else {
			endTick = midievent1.getTick();
		}
	}

	MidiEvent event;
	int pitch;
	long startTick;
	long endTick;
	/**
	 * -1 means unpaired; otherwise it holds the track index of the assigned EventPair.
	 */
	int pairIndex;
	long overlapTicks;
	double overlapRatio;
}
