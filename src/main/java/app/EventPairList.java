/*
 * Holds the candidate pairs of one track. withoutPairs returns a new list of the pairs whose track
 * index no node in the given list currently holds, which leaves the unclaimed pairs for a second
 * round.
 */
package app;

import java.util.Vector;

import javax.sound.midi.Track;

class EventPairList extends Vector {

	final TrackEventPairer owner;

	public EventPairList(TrackEventPairer trackeventpairer, Track track) {
		owner = trackeventpairer;
		this.track = track;
	}

	public EventPair getPair(int i) {
		return (EventPair) elementAt(i);
	}

	public void addPair(EventPair eventpair) {
		addElement(eventpair);
	}

	public EventPairList withoutPairs(EventNodeList eventnodelist) {
		EventPairList eventpairlist = new EventPairList(owner, track);
		for (int i = 0; i < size(); i++)
			if (eventnodelist.findByPairIndex(getPair(i).index) == null)
				eventpairlist.addPair(getPair(i));

		return eventpairlist;
	}

	Track track;
}
