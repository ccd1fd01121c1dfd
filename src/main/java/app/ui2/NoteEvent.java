/*
 * Pairs one expected note from a reference track with the note actually played, and measures in
 * ticks how far the played start and end fall from the expected ones. The constructor takes the
 * expected note's length from its next note off; recordPlayed adds the played note and computes
 * the offsets. applyTolerance then zeroes offsets small enough to ignore and sets the start-off
 * and end-off flags. An accuracy, a state and extra MIDI events can be attached for display.
 */
package app.ui2;

import java.util.Vector;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Track;

import app.domain.MidiEvents;

public class NoteEvent {
  /**
   * The state is stored as setAccuracy gives it; this class never reads or checks it.
   */
  public static int STATE_NONE = 0, STATE_HIT = 1, STATE_MISS = 2, STATE_EXTRA = 3;

  private MidiEvent expectedEvent = null;
  private MidiEvent playedEvent = null;
  private MidiEvent followingEvent = null;
  private boolean startWithinTolerance = false;
  private boolean endWithinTolerance = false;
  private int startOffset = 0;
  private int endOffset = 0;
  private int leadTicks = 0;
  private int gapTicks = 0;
  private Vector events = new Vector();
  private double accuracy = 0.0;
  private int state = STATE_NONE;

  public NoteEvent(Track track, MidiEvent me) {
    // set note off time
    MidiEvent noff = MidiEvents.nextNoteOff(track, me);
    expectedEvent = me;
    // leadTicks is the expected note's length: a note on at 480 with its note off at 960 gives
    // 480.
    leadTicks = new Long(noff.getTick() - expectedEvent.getTick()).intValue();
  }

  public int getLeadTicks() {
    return leadTicks;
  }

  public long getExpectedTick() {
    return expectedEvent.getTick();
  }

  public int getExpectedNote() {
    return MidiEvents.data1Of(expectedEvent);
  }

  public void recordPlayed(Track track, MidiEvent playEvent) {
    followingEvent = MidiEvents.nextNoteOff(track, playEvent);
    playedEvent = playEvent;
    // Continuing the example, a note played at 500 and released at 1000 gives startOffset 20,
    // gapTicks 500 and endOffset 500 + 500 - 480 - 480 = 40, with positive values meaning late.
    startOffset = new Long(playedEvent.getTick() - expectedEvent.getTick()).intValue();
    gapTicks = new Long(followingEvent.getTick() - playedEvent.getTick()).intValue();
    endOffset = new Long(playedEvent.getTick() + gapTicks - expectedEvent.getTick() - leadTicks).intValue();
  }

  public MidiEvent getPlayedEvent() {
    return playedEvent;
  }

  public long getPlayedTick() {
    if (playedEvent == null) {
      return 0;
    }
    return playedEvent.getTick();
  }

  public long getEndTick() {
    // For an unplayed note this is 0 plus gapTicks.
    return getPlayedTick() + gapTicks;
  }

  public int getPlayedNote() {
    if (playedEvent == null) {
      return 0;
    }
    return MidiEvents.data1Of(playedEvent);
  }

  public boolean isNoteMatch() {
    if (playedEvent == null) {
      return false;
    }
    if (MidiEvents.data1Of(expectedEvent) == MidiEvents.data1Of(playedEvent)) {
      return true;
    }
    return false;
  }

  public boolean isStartOff() {
    // True for a played note until applyTolerance has found its start within tolerance.
    if (!startWithinTolerance && isPlayed()) {
      return true;
    }
    return false;
  }

  public int getStartOffset() {
    return startOffset;
  }

  public boolean isEndOff() {
    if (!endWithinTolerance && isPlayed()) {
      return true;
    }
    return false;
  }

  public int getEndOffset() {
    return endOffset;
  }

  public boolean isPlayed() {
    if (playedEvent != null) {
      return true;
    }
    return false;
  }

  private void setMatched(boolean b) {
    if (b) {
      if (isPlayed()) {
        return;
      }
      // With no played event, the expected event is reused, so isPlayed becomes true while
      // gapTicks and startOffset keep their values.
      playedEvent = expectedEvent;
    }
    else {
      playedEvent = null;
    }
  }

  public void setEndOffset(int offset) {
    // Also makes the note count as played.
    setMatched(true);
    endOffset = offset;
  }

  public void resetEndOffset() {
    endOffset = 0;
  }

  public boolean containsTick(long tick) {
    if (!isPlayed()) {
      return false;
    }
    if (tick >= getPlayedTick() && tick <= getEndTick()) {
      return true;
    }
    return false;
  }

  public void applyTolerance(int startTol, int endTol) {
    if (!isPlayed()) {
      return;
    }
    // The bounds are inclusive on absolute values: with startTol 30, offsets of 20 or -30 pass and
    // are reset to 0, while 31 stays. Both checks run before either offset is cleared.
    endWithinTolerance = Math.abs(endOffset) <= endTol;
    startWithinTolerance = Math.abs(startOffset) <= startTol;
    if (endWithinTolerance) {
      endOffset = 0;
    }
    if (startWithinTolerance) {
      startOffset = 0;
    }
  }

  public void addEvent(MidiEvent e) {
    events.addElement(e);
  }

  public int getEventCount() {
    return events.size();
  }

  public MidiEvent getEvent(int index) {
    return (MidiEvent) events.elementAt(index);
  }

  public void setAccuracy(double percent, int matchState) {
    accuracy = percent;
    state = matchState;
  }

  public int getState() {
    return state;
  }

  public double getAccuracy() {
    return accuracy;
  }
}
