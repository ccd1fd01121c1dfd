/*
 * Collects live MIDI events into a Track while recording and reports state, track and event
 * changes to TrackChangeListeners. When recording stops with a quantum above one, quantizeRange
 * tidies the note spans, finishNotesUpTo writes their snapped ticks back to the original events,
 * and writeNotes copies each span into outputTrack. NoteSpan reads quantum, noteSpans, getNote and
 * fireNoteChanged directly, so those members are package-visible and shared with it.
 */
package R;

import java.util.Vector;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Track;

import app.domain.MidiEvents;

/**
 * EventTrack records MIDI events into a Track and, when recording stops,
 * quantizes its note spans to the quantum.
 */

public class EventTrack {
  public static int               STATE_IDLE                  = 0;
  public static int               STATE_RECORDING             = 1;
  public static int               STATE_CLOSED                = 2;

  private int                     state                       = STATE_IDLE;
  
  private Track                   track;
  private Vector                  listeners                   = new Vector();
  /**
   * Fixed at startRecording, so a later change to quantum does not decide whether stopRecording
   * quantizes.
   */
  private boolean                 needsQuantize               = false;
  int                             quantum                     = 0;
  Vector                          noteSpans                   = new Vector();

  private Track                   outputTrack                 = null;
  private MidiEvent               lastNoteOn                  = null;
  private int                     lastNoteIndex               = -1;


  public EventTrack() {}

  public boolean isRecording() {
    return state == STATE_RECORDING;
  }

  public void setTrack( Track pTrack ) {
    track = pTrack;
    fireTrackChanged( track );
  }

  public Track getTrack() {
    return track;
  }

  public synchronized void startRecording() {
    if ( isRecording() ) return;
    // A quantum of 0 or 1 means there is no grid, so stopRecording skips quantizing and writing.
    needsQuantize = (quantum > 1);
    setState( STATE_RECORDING );
  }

  public synchronized void stopRecording() {
    if ( !isRecording() ) return;
    setState( STATE_IDLE );
    if ( needsQuantize ) {
      // Spans are moved, merged and removed first, then flushed so the surviving spans update
      // their original events, and only then copied out.
      quantizeRange( 0, noteSpans.size() - 1 );
      finishNotesUpTo( noteSpans.size() - 1 );
      writeNotes();
    }
  }

  /**
   * Fires a change to the closed state and drops the track and all spans; startRecording still
   * works afterwards because it only rejects the recording state.
   */
  public synchronized void reset() {
    setState( STATE_CLOSED );
    track = null;
    noteSpans.removeAllElements();
    lastNoteIndex = -1;
  }

  /**
   * Outside recording the event is dropped silently; otherwise it is added to the track before
   * listeners hear of it.
   */
  public void addEvent( MidiEvent me ) {
    if ( !isRecording() ) return;
    track.add( me );
    if ( MidiEvents.isNoteOn( me ) ) lastNoteOn = me;
    fireNoteAdded( me );
  }

  private void writeNotes() {
    for ( int i = 0; i < noteSpans.size(); i++ ) {
      NoteSpan on = getNote( i );
      outputTrack.add( on.toStartEvent() );
      outputTrack.add( on.toEndEvent() );
    }
  }

  NoteSpan getNote( int index ) {
    // Returns null for any index outside the list, including -1, which is how NoteSpan finds a
    // missing neighbour.
    if ( index < 0 | index >= noteSpans.size() ) return null;
    return (NoteSpan) noteSpans.elementAt( index );
  }


  private void finishNotesUpTo( int lastIndex ) {
    // The bound is clamped to the list size, so a lastIndex past the end flushes every span.
    for ( int i = 0, last = Math.min( lastIndex, noteSpans.size() - 1 ); i <= last; i++ ) {
      NoteSpan note = getNote( i );
      note.flush();
    }
  }

  /**
   * Rewrites spans firstIndex..lastIndex in five passes; each move goes through NoteSpan, which
   * also shifts an overlapping neighbour. Fewer than two spans does nothing: a single span gives 0
   * and 0, an empty list 0 and -1.
   */
  private void quantizeRange( int firstIndex, int lastIndex ) {
    if ( firstIndex >= lastIndex | firstIndex == -1 | lastIndex == -1 )
      return;

    // move empty notes towards a neighbouring gap larger than the quantum
    for ( int i = firstIndex; i <= lastIndex; i++ ) {
      NoteSpan note = getNote( i );
      if ( note.isEmpty() ) {
        // A side counts as a wall when more than one quantum of free space lies there; with
        // quantum 120, a gap of 240 counts and a gap of 120 does not.
        boolean leftHitWall   = note.gapBefore() > quantum;
        boolean rightHitWall  = note.gapAfter() > quantum;
        // Spans marked adjustStart try to grow backwards first, the others forwards first.
        if ( note.adjustStart ) {
          if ( leftHitWall )
            note.adjustStartAndEnd( -quantum, quantum );
          else if ( rightHitWall ) {
            note.adjustEndAndStart( quantum, quantum );
          }
        } else {
          if ( note.gapAfter() > quantum )
            note.adjustEndAndStart( quantum, quantum );
          else if ( note.gapBefore() > quantum ) {
            note.adjustStartAndEnd( -quantum, quantum );
          }
        }
      }
    }

    // notes that are still empty are moved regardless of their neighbours
    for ( int i = firstIndex; i <= lastIndex; i++ ) {
      NoteSpan note = getNote( i );
      if ( note.isEmpty() ) {
        if ( note.adjustStart ) {
          note.adjustStartAndEnd( -quantum, quantum );
        } else {
          note.adjustEndAndStart( quantum, quantum );
        }
      }
    }

    // drop notes that are still empty
    for ( int i = lastIndex; i >= firstIndex; i-- ) {
      NoteSpan span = getNote( i );
      if ( span.isEmpty() ) {
        noteSpans.removeElementAt( i );
        lastIndex--;
      }
    }

    // drop notes that duplicate their predecessor
    for ( int i = lastIndex-1; i >= firstIndex+1; i-- ) {
      NoteSpan span = getNote( i );
      NoteSpan prev = getNote( i - 1 );
      if ( span.hasSameTicks( prev ) ) {
        noteSpans.removeElementAt( i );
        lastIndex--;
      }
    }

    // When the following gap is exactly 1 or 3 quanta, the end is moved on by it to close the gap.
    for ( int i = firstIndex; i <= lastIndex; i++ ) {
      NoteSpan span = getNote( i );
      long gapAfter = span.gapAfter();
      // gapAfter was read before moving, so at most one move applies; with quantum 120, gaps of
      // 120 and 360 are closed while 240 stays.
      if ( gapAfter == quantum ) span.moveEnd( quantum );
      if ( gapAfter == quantum * 3 ) span.moveEnd( quantum * 3 );
    }
  }


  private void setState( int pState ) {
    // Setting the current state again fires no event.
    if ( state == pState ) return;
    state = pState;
    fireStateChanged( pState );
  }



  /*
   * Event handling
   */

  private void fireStateChanged( int newState ) {
    TrackChange t = TrackChange.ofIndex( this, newState );
    for ( int i = 0; i < listeners.size(); i++ ) {
      TrackChangeListener tcl = (TrackChangeListener)listeners.elementAt( i );
      tcl.onStateChanged(t);
    }
  }

  private void fireTrackChanged( Track newTrack ) {
    TrackChange t = TrackChange.ofTrack( this, newTrack );
    for ( int i = 0; i < listeners.size(); i++ ) {
      TrackChangeListener tcl = (TrackChangeListener)listeners.elementAt( i );
      tcl.onTrackChanged(t);
    }
  }

  private void fireNoteAdded( MidiEvent me ) {
    TrackChange t = TrackChange.ofEventAdded( this, me );
    for ( int i = 0; i < listeners.size(); i++ ) {
      TrackChangeListener tcl = (TrackChangeListener)listeners.elementAt( i );
      tcl.onEventChanged(t);
    }
  }

  /**
   * Package-visible so NoteSpan.flush can report each event whose tick it rewrote.
   */
  void fireNoteChanged( MidiEvent me ) {
    TrackChange t = TrackChange.ofEventChanged( this, me );
    for ( int i = 0; i < listeners.size(); i++ ) {
      TrackChangeListener tcl = (TrackChangeListener)listeners.elementAt( i );
      tcl.onEventChanged(t);
    }
  }

  public synchronized void addListener( TrackChangeListener tcl ) {
    listeners.addElement( tcl );
  }
}
