/*
 * Describes the note-on at a given track index as a candidate partner: the event, the next
 * note-off from MidiEvents.nextNoteOff, and the span between them, which is zero-length when no
 * note-off is found.
 */
package app;

import app.domain.MidiEvents;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Track;

class EventPair {

	final TrackEventPairer owner;

	public EventPair(TrackEventPairer trackeventpairer, Track track, int i) {
		owner = trackeventpairer;
		index = i;
		event = track.get(i);
		pairedEvent = MidiEvents.nextNoteOff(track, event);
		startTick = event.getTick();
		if (pairedEvent == null) {
			endTick = startTick;
		} else {
			endTick = pairedEvent.getTick();
		}
	}

	int index;
	MidiEvent event;
	MidiEvent pairedEvent;
	long startTick;
	long endTick;
}
