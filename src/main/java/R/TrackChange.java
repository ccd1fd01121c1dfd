/*
 * Built only through four factories that set a type tag, the source EventTrack and a payload;
 * EventTrack uses ofIndex for state changes, ofTrack for a new track, and the event factories for
 * added and rewritten events.
 */
package R;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Track;

/**
 * This is the object passed along to TrackChangeListeners during a change to a
 * track.
 */

public class TrackChange {
  private static int      TYPE_NONE                   = 1;
  private static int      TYPE_INDEX                  = 2;
  private static int      TYPE_TRACK                  = 3;
  private static int      TYPE_EVENT_ADDED            = 4;
  private static int      TYPE_EVENT_CHANGED          = 5;

  private int             type                        = 0;
  private Object          payload;

  private EventTrack      source;

  public static TrackChange ofIndex( EventTrack from, int index ) {
    TrackChange tc = new TrackChange();
    tc.type = TYPE_INDEX;
    tc.payload = new Integer( index );
    tc.source = from;
    return tc;
  }

  public static TrackChange ofTrack( EventTrack from, Track newTrack ) {
    TrackChange tc = new TrackChange();
    tc.type = TYPE_TRACK;
    tc.payload = newTrack;
    tc.source = from;
    return tc;
  }

  public static TrackChange ofEventAdded( EventTrack from, MidiEvent event ) {
    TrackChange tc = new TrackChange();
    tc.type = TYPE_EVENT_ADDED;
    tc.payload = event;
    tc.source = from;
    return tc;
  }

  public static TrackChange ofEventChanged( EventTrack from, MidiEvent event ) {
    TrackChange tc = new TrackChange();
    tc.type = TYPE_EVENT_CHANGED;
    tc.payload = event;
    tc.source = from;
    return tc;
  }

  public int getIndex() {
    // Returns -1 for any change not made by ofIndex.
    if ( type == TYPE_INDEX ) return ( (Integer)payload ).intValue();
    return -1;
  }

  public MidiEvent getEvent() {
    // Only added events are returned; a change from ofEventChanged gives null here even though it
    // carries an event.
    if ( type == TYPE_EVENT_ADDED ) return ( (MidiEvent)payload );
    return null;
  }

  public EventTrack getSource() {
    return source;
  }
}
