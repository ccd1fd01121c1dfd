/*
 * Scans every event of a track once, keeping the smallest and largest data1 value among note-on
 * events.
 */
package R;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Track;

import app.domain.MidiEvents;

public class TrackRange {

  // lowest and highest note-on key in the track
  public static ClampedRange getNoteRange( Track track ) {
    int highValue = 0;
    // With no note-on events the range is built from 128 and 0 unchanged.
    int lowValue = 128;

    for ( int i = 0; i < track.size(); i++ ) {
      MidiEvent me = track.get( i );
      if ( MidiEvents.isNoteOn( me ) ) {
        int n = MidiEvents.data1Of( me );
        lowValue = Math.min( n, lowValue );
        highValue = Math.max( n, highValue );
      }
    }
    return new ClampedRange( lowValue, highValue );
  }
}
