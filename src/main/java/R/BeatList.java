/*
 * Keeps NoteEvent time-signature entries in tick order and pads the gap before each added entry
 * with unaccented copies of the previous one, spaced tickSpacing apart.
 */
package R;

import java.util.Vector;

class BeatList extends Vector {

  public NoteEvent getBeat(int n) {
    return (NoteEvent) elementAt(n);
  }

  public int getDenominator(int i) {
    // An empty list reports 4 for both denominator and key.
    if (isEmpty()) {
      return 4;
    }
    return getBeat(i).denominator;
  }

  public int getKey(int i) {
    if (isEmpty()) { // Assume 4/4 (default)
      return 4;
    }
    return getBeat(i).key;
  }

  public void addBeat(NoteEvent beat, boolean accented,
      int sequence_resolution) {
    NoteEvent lastbeat = getLastBeat();
    if (lastbeat != null) {
      // Example: the last entry is at tick 0 with tickSpacing 1920 and a new entry arrives at
      // 5000; copies are added at 1920 and 3840 first.
      long t0 = getLastTick() + lastbeat.tickSpacing;
      while (t0 < beat.tick) {
        NoteEvent b = new NoteEvent(lastbeat, sequence_resolution);
        b.tick = t0;
        b.accented = false;
        addElement(b);
        t0 = t0 + lastbeat.tickSpacing;
      }
    }
    beat.accented = accented;
    addElement(beat);
  }

  public NoteEvent getLastBeat() {
    if (size() == 0) {
      return null;
    }
    else {
      return getBeat(size() - 1);
    }
  }

  public long getLastTick() {
    NoteEvent lastbeat = getLastBeat();
    if (lastbeat == null) {
      return 0;
    }
    else {
      return lastbeat.tick;
    }
  }

}
