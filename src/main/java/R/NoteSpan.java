/*
 * Holds a note's start and end events plus their ticks snapped to the owner's quantum. Gap and
 * overlap checks use the snapped ticks, while the setters change the raw event ticks and re-snap.
 * Neighbours are looked up in the owner's noteSpans, so a move can shift an adjacent span, and
 * flush writes the snapped ticks back once.
 */
package R;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;

/**
 * A note-on/note-off event pair of an EventTrack together with its ticks
 * snapped to the owner's quantum.
 */
class NoteSpan {
  private MidiEvent startEvent, endEvent;
  private long      startTick, endTick;
  
  boolean           adjustStart;

  private void snapToGrid() {
    // Rounds to the nearest multiple with halves going up: with quantum 120, tick 170 snaps to 120
    // and tick 180 to 240.
    startTick = Math.round( (double)startEvent.getTick() / (double)owner.quantum ) * owner.quantum;
    endTick = Math.round( (double)endEvent.getTick() / (double)owner.quantum ) * owner.quantum;
  }
  
  public MidiEvent toStartEvent() {
    return new MidiEvent((MidiMessage)startEvent.getMessage().clone(), startTick);
  }

  public MidiEvent toEndEvent() {
    return new MidiEvent((MidiMessage)endEvent.getMessage().clone(), endTick);
  }

  public boolean isEmpty() {
    if( (endTick - startTick) == 0 ) {
      return true;
    }
    return false;
  }

  public void extendEnd( long amount ) {
    // The new end is measured from the raw start tick, not the snapped one.
    setEndTick( startEvent.getTick() + amount );
  }
  public void setStartTick( long ticks ) {
    startEvent.setTick( ticks );
    // Keeps the end at or after the start, so a span never has negative length.
    endEvent.setTick( Math.max( endEvent.getTick(), startEvent.getTick() ) );
    snapToGrid();
  }
  public void setEndTick( long ticks ) { 
    endEvent.setTick( ticks ); 
    startEvent.setTick( Math.min( startEvent.getTick(), endEvent.getTick() ) );
    snapToGrid();
  }


  public NoteSpan previousSpan() { 
    return owner.getNote( owner.noteSpans.indexOf( this )-1 ); 
  }

  public NoteSpan nextSpan() { 
    return owner.getNote( owner.noteSpans.indexOf( this )+1 ); 
  }

  public long gapBefore() {
    NoteSpan prev = previousSpan();
    if( prev==null ) return 0;
    // Negative when the spans overlap, 0 when there is no previous span.
    return startTick - prev.endTick;
  }

  public long gapAfter() {
    NoteSpan next = nextSpan();
    if( next==null ) return 0;
    return next.startTick - endTick;
  }

  public void moveStart(long amount) {
    setStartTick(startTick+amount);
    // push the previous note back if they now overlap
    NoteSpan before = previousSpan();
    if( before!=null ) {
      long diff = gapBefore();
      // Moving the previous end by the negative overlap pulls it back to meet this start.
      if( diff < 0 ) {
        before.moveEnd( diff );
      }
    }
  }

  public void moveEnd( long amount ) {
    setEndTick(endTick+amount);
    // push the next note forward if they now overlap
    NoteSpan after = nextSpan();
    if( after!=null ) {
      long diff = gapAfter();
      if( diff < 0 ) {
        after.moveStart( -diff );
      }
    }
  }

  public void adjustStartAndEnd( long startTime, long endTime ) {
    moveStart( startTime );
    extendEnd( endTime );
  }
  public void adjustEndAndStart( long endTime, long startTime ) {
    moveEnd( endTime );
    extendEnd( startTime );
  }

  public boolean hasSameTicks( NoteSpan span ) {
    if( startTick != span.startTick ) return false;
    if( endTick != span.endTick ) return false;
    return true;
  }

  // writes the snapped ticks back to the original events once
  public void flush() {
    // Later calls do nothing, so each event change is reported to listeners once.
    if( written==true ) return;
    written = true;
    startEvent.setTick( startTick );
    owner.fireNoteChanged( startEvent );
    endEvent.setTick( endTick );
    owner.fireNoteChanged( endEvent );
  }

  private boolean written;
  EventTrack owner;
}
