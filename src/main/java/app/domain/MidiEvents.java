/*
 * Static helpers that read the command and data bytes of MIDI messages, tell note-on from
 * note-off, decode pitch bend, search a track for the note-off after a note-on or for the note
 * sounding at a tick, and turn milliseconds into ticks. The track searches work through indexOf
 * and the note predicates, and they match events by position only, ignoring note number and
 * channel.
 */
package app.domain;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
* Static utility methods for MIDI-event related messages.
*/

public class MidiEvents
{
    public static int commandOf( MidiEvent event )
    { return commandOf( event.getMessage() ); }

    /**
     * Meta messages (status 0xFF) give their meta type, short messages give their command with the
     * channel bits removed, and anything else gives its raw status byte.
     */
    public static int commandOf( MidiMessage message )
    { return (int)(message.getStatus() == 0xFF ? ((MetaMessage)message).getType() : (ShortMessage.class.isInstance(message) ? ((ShortMessage)message).getCommand() : message.getStatus())); }

    public static boolean isCommand( MidiEvent event, int command )
    { return (commandOf( event )==command ? true : false); }
    
    public static int data1Of( MidiEvent event )
    { return data1Of( event.getMessage() ); }

    /**
     * Gives -1 for messages that are not short messages, such as meta or system-exclusive ones.
     */
    public static int data1Of( MidiMessage message )
    { return (int)( ! ShortMessage.class.isInstance(message) ? -1 : ((ShortMessage)message).getData1()); }
    
    public static int data2Of( MidiEvent event )
    { return data2Of( event.getMessage() ); }

    public static int data2Of( MidiMessage message )
    { return (int)( ! ShortMessage.class.isInstance(message) ? -1 : ((ShortMessage)message).getData2()); }

    public static boolean isNoteOn( MidiEvent event )
    { return (event==null ? false : (isCommand( event, ShortMessage.NOTE_ON ) && data2Of(event) > 0)); }

    public static boolean isNoteOff( MidiEvent event )
    {
        if (event == null)
            return false;
        else if (isCommand( event, ShortMessage.NOTE_ON ) && data2Of(event) == 0)
            return true; // a note-on with zero velocity counts as note-off
        return isCommand( event, ShortMessage.NOTE_OFF );
    }

    public static double pitchBend( MidiEvent event )
    {
        if (! isCommand( event, ShortMessage.PITCH_BEND ))
            return 0.0;

        byte[] message = event.getMessage().getMessage();
        // low 7 bits in byte 1, high 7 bits in byte 2
        int pitchbend = message[1] + 128*message[2];
        // map 0..8192..16383 to -1.0..0..+1.0
        return (pitchbend-8192) / 8192.0;
    }

    /**
     * Returns the first note-off of any pitch after the given note-on; an event not in the track
     * makes indexOf give -1, so the search then starts at index 0.
     */
    public static MidiEvent nextNoteOff( Track track, MidiEvent event )
    {
        if (! isNoteOn(event))
            return null;

        for
        (
            int eventIndex = indexOf( track, event ) +1;
            eventIndex < track.size();
            eventIndex ++
        )
        {
            if (isNoteOff( track.get(eventIndex) ))
                return track.get( eventIndex );
        }

        return null;
    }

    /**
     * Replays the events before tick in order: each note-on becomes the active note and any
     * note-off clears it, so the result is the last note-on not followed by a note-off.
     */
    public static MidiEvent activeNoteAt( Track track, long tick )
    {
        if (track == null)
            return null;

        MidiEvent activeNote = null;
        int eventIndex, size = track.size();
        for (eventIndex=0; eventIndex<size; eventIndex++)
        {
            MidiEvent event = track.get( eventIndex );
            if (event.getTick() >= tick) // stop at the first event at or after tick
                eventIndex = track.size();
            else if (isNoteOn( event ))
                activeNote = event;
            else if (isNoteOff( event ))
                activeNote = null;
        }

        return activeNote;
    }

    public static int indexOf( Track track, MidiEvent event )
    {
        for (int i=0; i < track.size(); i++)
            if (track.get(i).equals( event ))
                return i;

        return -1;
    }

    // NON MIDI EVENT UTILITIES

    public static int millisToTicks( Sequencer sequencer, long durationMillis )
    {
        return millisToTicks(
            sequencer.getTempoInBPM() * sequencer.getTempoFactor(),
            sequencer.getSequence().getResolution(),
            sequencer.getSequence().getDivisionType(),
            durationMillis
        );
    }

    /**
     * With PPQ division, ticks are the beats elapsed times ticks per beat; e.g. 120 bpm,
     * resolution 480 and 500 ms give 500 × 0.002 × 480 = 480 ticks, truncated.
     */
    public static int millisToTicks( float bpm, int resolution, float division, long durationMillis )
    {
        // only PPQ division is handled
        float PPQ_DIVISION = 0;
        if( division==PPQ_DIVISION )
            return new Float(durationMillis * (bpm/60/1000) * resolution).intValue();
        return (int)0/0;
    }
}
