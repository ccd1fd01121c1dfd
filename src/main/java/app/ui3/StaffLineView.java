package app.ui3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.sound.midi.Track;

import R.ClampedRange;
import R.MidiScore;
import R.NoteTable;
import R.TrackRange;
import app.context.ScriptRunner;
import app.domain.Clef;
import notation.render.StaffPanel;
import notation.render.SymbolFont;

/**
 * A component that renders the note staff, time signature, and clef.
 */
public class StaffLineView extends StaffPanel {

private int rangeMin = 0;
private int rangeMax = 0;
private SymbolFont symbolFont;
private NoteTable noteTable;
private boolean quarterTimeSignature = false;
/**
 * Constructs a new StaffLineView object.
 */
public StaffLineView() {
	try {
		setupAppearance();
	}
	catch(Exception e) {
		e.printStackTrace();
	}
}
private void setupAppearance() {
	setBackground(Color.lightGray);
	setForeground(Color.black);
	setOpaque(false);
	setPreferredSize(new java.awt.Dimension(63, 10));
}
/**
 * Pads the track's note range by 2 on each side, then widens it toward a span of 16.
 */
private void computeRange(Track track) {
	ClampedRange range;
	range = TrackRange.getNoteRange(track).expand(2);
	// For example a padded span of 10 gives a delta of 6, so expand(3) makes it 16; odd deltas
	// leave the span one short.
	int delta = 16 - (range.max - range.min);
	if (delta > 0)
		range = range.expand(delta / 2);
	rangeMin = range.min;
	rangeMax = range.max;
}
private void addClefSymbol(String name) {
	clearSymbols();
	// The symbol is found by the lowercase clef name plus " clef", for example "treble clef".
	addSymbol(symbolFont.createSymbolByName(this, name.toLowerCase() + " clef", 5, 0));
}
private void addTimeSignature(int top, int bot) {
	// 2/2 is drawn as the cut-time symbol instead of numbers.
	if ((top == 2) && (bot == 2))
		addSymbol(symbolFont.createSymbolByName(this, "cut time", 34, 0));
	else {
		// Display number of beats per measure
		addSymbol(symbolFont.createSymbolByName(this, Integer.toString(top), 34, -8));
		// A quarter note symbol can replace the numeric denominator
		if (quarterTimeSignature)
			addSymbol(symbolFont.createSymbolByName(this, "quarter tsig", 34, 8));
		else addSymbol(symbolFont.createSymbolByName(this, Integer.toString(bot), 34, 8));
	}
}
private void drawKeySignature(int keyOfD) {
	// Key signatures are not drawn
}
/**
 * Conditions this component to render the specified score.
 * @param score a MidiScore object to display
 * @param quarterTime If TRUE, a quarter note time signature is used; otherwise
 * the score's numeric time signature is used.
 */
public void setScore(MidiScore score, boolean quarterTime) {
	Track track = score.getSelectedTrack();
	quarterTimeSignature = quarterTime;
	computeRange(track);
	// Uses the fixed 100-pixel height, so the note table is configured with 50.
	int width = getPreferredHeight();
	noteTable.configure(width / 2, 4);
	// Keeps the current width and only resets the preferred height.
	layoutLines(50, 8);
	setPreferredSize(new Dimension(
		getPreferredSize().width,
		getPreferredHeight()));
	// Only the time signature at index 0 is shown.
	addTimeSignature(score.getBeatValue(0), score.getBeatKey(0));
	drawKeySignature(score.getKeySignature());
}
/**
 * Links this staff line view to a script runner, from which it obtains such
 * things as the symbol font.
 * @param runner a ScriptRunner from which our initial appearance configuration
 * is taken
 */
public void attachRunner(ScriptRunner runner) {
	// Must run before setScore, which needs the font and the note table.
	symbolFont = runner.getSettings().getTheme();
	setFont(symbolFont.getFont());
	noteTable = runner.getView().getEventStore();
	addClefSymbol(runner.getSettings().getSelectedSong().getClef());
}
/**
 * Returns the preferred height for this StaffLineView, not including
 * elements displayed above and below the lines.
 * @return the preferred height
 */
public int getPreferredHeight() {
	// Always 100, independent of the score.
	return 100;
}
/**
 * Returns the bounds of the sharp (if any) that governs the note with the specified
 * number in the score.
 * @param note the number of the note governed by the sharp
 * @return the bounds of the sharp (if any)
 */
public Rectangle getSharpBounds(int note) {
	return getSymbolBounds(note, Clef.SHARP);
}
/**
 * Returns the bounds of the symbol governing the note with the specified number
 * in the score.
 * @param note the number of the note governed by the symbol
 * @return the bounds of the symbol (if any)
 */
public Rectangle getSymbolBounds(int note, int symbol) {
	// Take care of note rests
	if (note == 127)
		return new Rectangle();
	int y = noteTable.getLevel(symbol, note);
	// A zero-width box 4 pixels tall at the table's level for the note.
	return new Rectangle(0, y, 0, 4);
}
}
