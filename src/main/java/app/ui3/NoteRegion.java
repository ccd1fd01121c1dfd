/*
 * Holds one note's drawn box, a taller box used for click tests, and a value kept in channel, plus
 * the note-on and note-off pair when the note was built from played events.
 */
package app.ui3;

import java.awt.Rectangle;

import javax.sound.midi.MidiEvent;

import app.domain.MidiEvents;

public class NoteRegion {

	final PianoRollView owner;

	Rectangle bounds;
	Rectangle hitBounds;
	int channel;
	MidiEvent onEvent;
	MidiEvent offEvent;
	
	public NoteRegion(PianoRollView owner, Rectangle bounds, int channel){
		this.owner = owner;
		this.bounds = bounds;
		// The hit box reaches 10 pixels above and below the drawn box, so thin notes are easier to
		// click; a box at y=50 with height 8 gives a hit box at y=40 with height 28.
		this.hitBounds = new Rectangle(bounds.x, bounds.y - 10, bounds.width, bounds.height + 20);
		this.channel = channel;
	}
	
	public NoteRegion(PianoRollView owner, Rectangle bounds, MidiEvent on, MidiEvent off){
		// channel receives the note-on's data1 value, which handleClick later uses to look up a
		// fingering.
		this(owner, bounds, MidiEvents.data1Of(on));
		this.onEvent = on;
		this.offEvent = off;
	}
	
}
