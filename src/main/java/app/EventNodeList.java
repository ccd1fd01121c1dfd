/*
 * Holds the note nodes of one track and runs the pairing steps on them. assignPairs gives each
 * node its best-overlapping pair, and filterPairs picks the nodes that must give up a pair claimed
 * more than once.
 */
package app;

import java.util.Vector;

import javax.sound.midi.Track;

class EventNodeList extends Vector {

	final TrackEventPairer owner;

	public EventNodeList(TrackEventPairer trackeventpairer, Track track) {
		owner = trackeventpairer;
		this.track = track;
	}

	public EventNode getNode(int i) {
		return (EventNode) elementAt(i);
	}

	public void addNode(EventNode eventnode) {
		addElement(eventnode);
	}

	public EventNode findByPairIndex(int i) {
		for (int j = 0; j < size(); j++)
			if (getNode(j).pairIndex == i) {
				return getNode(j);
			}
		return null;
	}

	public void clearPairs() {
		for (int i = 0; i < size(); i++)
			getNode(i).pairIndex = -1;
	}

	// Returns the nodes that lose a shared pair: in each group of nodes with the
	// same pair, the first one keeps it when all pitches match, otherwise the one
	// with the highest overlap ratio does.
	public EventNodeList filterPairs() {
		EventNodeList eventnodelist = new EventNodeList(owner, track);
		for (int i = 0; i < size(); i++) {
			boolean flag = true;
			Vector vector = new Vector();
			int k = getNode(i).pairIndex;
			if (k != -1 && findByPairIndex(k) != getNode(i)) {
				continue;
			}
			int l;
			for (int j = i + 1; j < size(); j++)
				if (k != -1) {
					l = getNode(j).pairIndex;
					if (k == l) {
						if (getNode(i).pitch != getNode(j).pitch) {
							flag = false;
						}
						if (vector.size() == 0) {
							vector.addElement(new Integer(i));
						}
						vector.addElement(new Integer(j));
					}
				}

			if (vector.size() > 0) {
				int k1 = -1;
				// Starts at Double.MIN_VALUE, so a ratio of zero or less never wins; if nothing
				// wins, k1 stays -1 and every member is returned. Example: nodes 0, 2 and 3 share
				// a pair, with pitches 60, 60, 62 and ratios 0.5, 0.9, 0.3; node 2 keeps the pair
				// and nodes 0 and 3 are returned.
				double d = 4.9E-324D;
				if (flag && vector.size() > 0) {
					k1 = 0;
				} else
					for (int i1 = 0; i1 < vector.size(); i1++) {
						double d1 = getNode(((Integer) vector.elementAt(i1)).intValue()).overlapRatio;
						if (d1 > d) {
							d = d1;
							k1 = i1;
						}
					}

				for (int j1 = 0; j1 < vector.size(); j1++) {
					if (j1 != k1) {
						eventnodelist.addNode(getNode(((Integer) vector
								.elementAt(j1)).intValue()));
					}
				}

			}
		}

		return eventnodelist;
	}

	public void assignPairs(EventPairList eventpairlist) {
		for (int i = 0; i < size(); i++) {
			EventNode eventnode = getNode(i);
			long l = 0x8000000000000000L;
			for (int j = 0; j < eventpairlist.size(); j++) {
				EventPair eventpair = eventpairlist.getPair(j);
				long l1 = owner.overlapTicks(eventpair, eventnode);
				// The strict comparison keeps the earlier pair on ties and skips spans that only
				// touch. A zero-length node never gets a positive overlap, so the ratio never
				// divides by zero. Example: a node from 100 to 200 and a pair from 150 to 300 give
				// 50 ticks, a ratio of 0.5.
				if (l1 > l && l1 > 0L) {
					l = l1;
					eventnode.pairIndex = eventpair.index;
					eventnode.overlapTicks = l;
					eventnode.overlapRatio = (double) l
							/ (double) (eventnode.endTick - eventnode.startTick);
				}
			}

		}

	}

	Track track;
}
