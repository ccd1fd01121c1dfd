/*
 * Matches each note recorded from the constructor's track to a note-on of another track by time
 * overlap. matchEvents assigns each note its best-overlapping candidate, takes shared candidates
 * away from the losing notes, and lets those notes choose again among the candidates no other note
 * holds.
 */
package app;

import app.domain.MidiEvents;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Track;

public class TrackEventPairer {

	public TrackEventPairer(Track track) {
		nodes = collectOnEvents(track);
	}

	private EventPairList collectOffEvents(Track track) {
		EventPairList eventpairlist = new EventPairList(this, track);
		int size = track.size();
		for (int i = 0; i < size; i++)
			if (MidiEvents.isNoteOn(track.get(i)))
				eventpairlist.addPair(new EventPair(this, track, i));

		return eventpairlist;
	}

	private EventNodeList collectOnEvents(Track track) {
		EventNodeList eventnodelist = new EventNodeList(this, track);
		int size = track.size();
		for (int i = 0; i < size; i++) {
			MidiEvent midievent = track.get(i);
			if (MidiEvents.isNoteOn(midievent)) {
				eventnodelist.addNode(new EventNode(this, track, midievent));
			}
		}
		return eventnodelist;
	}

	final long overlapTicks(EventPair eventpair, EventNode eventnode) {
		long l = Math.max(eventpair.startTick, eventnode.startTick);
		long l1 = Math.min(eventpair.endTick, eventnode.endTick);
		// This is zero or negative when the spans do not overlap; for example, 0 to 96 against 120
		// to 240 gives -24.
		return l1 - l;
	}

	public MidiEvent[] matchEvents(Track track, int i, int j) {
		EventPairList eventpairlist = collectOffEvents(track);
		nodes.clearPairs();
		nodes.assignPairs(eventpairlist);
		EventNodeList eventnodelist = nodes.filterPairs();
		// Clearing the losers' pairs on the shared node objects means withoutPairs(nodes) excludes
		// only the pairs still held by other nodes.
		eventnodelist.clearPairs();
		eventnodelist.assignPairs(eventpairlist.withoutPairs(nodes));
		int k = nodes.size();
		// Entry l is the track event paired with recorded note l, or null when that note has no
		// pair.
		MidiEvent amidievent[] = new MidiEvent[k];
		for (int l = 0; l < k; l++) {
			int i1 = nodes.getNode(l).pairIndex;
			if (i1 >= 0) {
				amidievent[l] = track.get(i1);
			}
		}
		return amidievent;
	}

	EventNodeList nodes;
}
