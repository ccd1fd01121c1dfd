package R;

import app.domain.Clef;
import app.domain.Instrument2;

/**
 * Lookup tables of per-pitch steps for each clef, used to compute
 * levels from a base level and a scale.
 */
public class NoteTable
{
	// Table kind 0.
	public static int KIND_FIRST		   = 0;

	// Table kind 1.
	public static int KIND_SECOND		   = 1;

	// Table kind 2.
	public static int KIND_THIRD		   = 2;

	// Table kind 3.
	public static int KIND_FOURTH		   = 3;

	// Lowest pitch index.
	private static int MIN_INDEX		   = 0;

	// Highest pitch index.
	private static int MAX_INDEX		   = 127;

	// Number of pitch indices.
	private static int TABLE_SIZE		   = 128;

	// Number of semitones in an octave.
	private static int STEPS_PER_OCTAVE	  = 12;

	// [clef][accidental][pitch]: cumulative steps per pitch for each clef.
	private int [][][] rampTable	= new int [Clef.CLEF_COUNT][Clef.DOUBLE_FLAT][TABLE_SIZE];

	// [clef][pitch][entry]: pattern entries per pitch; -255 marks unused entries.
	private int [][][] bendTable	= new int [Clef.CLEF_COUNT][Clef.PITCH_COUNT][7];

	// Base level the scaled steps are subtracted from.
	private int baseLevel		   = 0;

	// Scale factor applied to the steps.
	private int scale			   = 1;

	// Active rampTable index (Clef.TREBLE by default).
	private int tableIndex		   = Clef.TREBLE;

	// Key of the active instrument (Instrument2.KEY_C by default).
	private int envelopeIndex 	   = Instrument2.KEY_C;


/** **
 * Construct a NoteTable with base 0 and scale 1.
 */
//***************************************************************************
	public NoteTable()
	{
		// Delegates so that both constructors build the tables through configure.
		this (0, 1);
	}

/** **
 * Construct a NoteTable with the given base and scale.
 * @param base
 *      The base level the scaled steps are subtracted from.
 * @param scale
 *      The scale factor.
 */
//***************************************************************************
	public NoteTable(int base, int scale)
	{
		super();

		// Save the specified base and scale.
		configure(base, scale);

	} // NoteTable

/** **
 * Configure the NoteTable with the given base and scale.
 * @param base
 *      The base level the scaled steps are subtracted from.
 * @param scale
 *      The scale factor.
 */
//***************************************************************************
	public void configure(int base, int scale)
	{
		// Changing base or scale rebuilds both tables, so configure is not cheap to call
		// repeatedly.
		baseLevel = base;
		this.scale = scale;

		// Build the step table.
		buildRampTables();

		// Build the pattern table.
		buildBendTables();

	} // configure

/** **
 * Construct the step table.  For each clef and accidental the steps
 * are summed per semitone, upward and downward from the clef's
 * starting index.
 */
//***************************************************************************
	private void buildRampTables()
	{
		// One scratch row per accidental, holding twelve steps each; it is overwritten for the
		// upward pass and again for the downward pass of every clef.
		int [][] base = new int [Clef.DOUBLE_FLAT][STEPS_PER_OCTAVE];

		for (int clef=0; clef < Clef.CLEF_COUNT;      ++clef)
		for (int note=0; note < Clef.DOUBLE_FLAT;     ++note)
		{
			int minIndex;
			int octet;

			// Starting index and pattern offset for each clef.
			if (clef == Clef.TREBLE)
			{
				// Each clef starts at its own index with zero steps; octet is where in the
				// twelve-entry pattern the walk begins for that index.
				minIndex =  71;
				octet 	 =  11;
			}
			else if (clef == Clef.ALTO)
			{
				minIndex =  60;
				octet 	 =   0;
			}
			else if (clef == Clef.TENOR)
			{
				minIndex =  57;
				octet 	 =   9;
			}
			else // Clef.BASS
			{
				minIndex =  50;
				octet 	 =   2;
			}

			// Upward step pattern per octave for sharps.
			base[Clef.SHARP][ 0] = 0;
			base[Clef.SHARP][ 1] = 1;
			base[Clef.SHARP][ 2] = 1;
			base[Clef.SHARP][ 3] = 0;
			base[Clef.SHARP][ 4] = 1;
			base[Clef.SHARP][ 5] = 0;
			base[Clef.SHARP][ 6] = 1;
			base[Clef.SHARP][ 7] = 1;
			base[Clef.SHARP][ 8] = 0;
			base[Clef.SHARP][ 9] = 1;
			base[Clef.SHARP][10] = 0;
			base[Clef.SHARP][11] = 1;

			// Upward step pattern per octave for naturals.
			base[Clef.NATURAL][ 0] = 0;
			base[Clef.NATURAL][ 1] = 1;
			base[Clef.NATURAL][ 2] = 0;
			base[Clef.NATURAL][ 3] = 1;
			base[Clef.NATURAL][ 4] = 1;
			base[Clef.NATURAL][ 5] = 0;
			base[Clef.NATURAL][ 6] = 1;
			base[Clef.NATURAL][ 7] = 0;
			base[Clef.NATURAL][ 8] = 1;
			base[Clef.NATURAL][ 9] = 0;
			base[Clef.NATURAL][10] = 1;
			base[Clef.NATURAL][11] = 1;

			// Upward step pattern per octave for flats.
			base[Clef.FLAT][ 0] = 1;
			base[Clef.FLAT][ 1] = 0;
			base[Clef.FLAT][ 2] = 1;
			base[Clef.FLAT][ 3] = 0;
			base[Clef.FLAT][ 4] = 1;
			base[Clef.FLAT][ 5] = 1;
			base[Clef.FLAT][ 6] = 0;
			base[Clef.FLAT][ 7] = 1;
			base[Clef.FLAT][ 8] = 0;
			base[Clef.FLAT][ 9] = 1;
			base[Clef.FLAT][10] = 0;
			base[Clef.FLAT][11] = 1;



			// Fill upward from minIndex, summing the pattern steps
			// starting at the clef's pattern offset.
			int base_i = 0;
			// Each index stores the running sum before the step at pa_i is added. For example,
			// treble sharps at 71 store 0, then add base[SHARP][11]=1, so 72 stores 1, then pa_i
			// wraps to 0.
			for (int pa_i = octet, i=minIndex; i <= MAX_INDEX; i++)
			{
				rampTable[clef][note][i] = base_i;
				base_i += base[note][pa_i];

				// The pattern index wraps after eleven back to zero so the twelve steps repeat
				// once per octave.
				if (++pa_i >= STEPS_PER_OCTAVE)
					pa_i = 0;
			}





			// Downward step pattern per octave for sharps.
			base[Clef.SHARP][ 0] = 1;
			base[Clef.SHARP][ 1] = 0;
			base[Clef.SHARP][ 2] = 1;
			base[Clef.SHARP][ 3] = 1;
			base[Clef.SHARP][ 4] = 0;
			base[Clef.SHARP][ 5] = 1;
			base[Clef.SHARP][ 6] = 0;
			base[Clef.SHARP][ 7] = 1;
			base[Clef.SHARP][ 8] = 1;
			base[Clef.SHARP][ 9] = 0;
			base[Clef.SHARP][10] = 1;
			base[Clef.SHARP][11] = 0;

			// Downward step pattern per octave for naturals.
			base[Clef.NATURAL][ 0] = 1;
			base[Clef.NATURAL][ 1] = 0;
			base[Clef.NATURAL][ 2] = 1;
			base[Clef.NATURAL][ 3] = 0;
			base[Clef.NATURAL][ 4] = 1;
			base[Clef.NATURAL][ 5] = 1;
			base[Clef.NATURAL][ 6] = 0;
			base[Clef.NATURAL][ 7] = 1;
			base[Clef.NATURAL][ 8] = 0;
			base[Clef.NATURAL][ 9] = 1;
			base[Clef.NATURAL][10] = 0;
			base[Clef.NATURAL][11] = 1;

			// Downward step pattern per octave for flats.
			base[Clef.FLAT][ 0] = 1;
			base[Clef.FLAT][ 1] = 1;
			base[Clef.FLAT][ 2] = 0;
			base[Clef.FLAT][ 3] = 1;
			base[Clef.FLAT][ 4] = 0;
			base[Clef.FLAT][ 5] = 1;
			base[Clef.FLAT][ 6] = 1;
			base[Clef.FLAT][ 7] = 0;
			base[Clef.FLAT][ 8] = 1;
			base[Clef.FLAT][ 9] = 0;
			base[Clef.FLAT][10] = 1;
			base[Clef.FLAT][11] = 0;



			// Fill downward from minIndex, subtracting the pattern steps
			// starting at the clef's pattern offset.
			base_i = 0;
			// Rewrites index minIndex with 0, the value the upward pass stored there, then walks
			// down to index 0 with negative sums.
			for (int pa_i = octet, i=minIndex; i >= MIN_INDEX; i--)
			{
				rampTable[clef][note][i] = base_i;
				base_i -= base[note][pa_i];

				// Walking down, pa_i wraps from zero back to eleven.
				if (--pa_i >= 0)
					continue;

				pa_i = STEPS_PER_OCTAVE-1;
			}

		} // for (clef, note)

	} // buildRampTables

/** **
 * Fill the bendTable row of a given clef and pitch with the first
 * entries of the pitch's pattern.
 */
//***************************************************************************
	private void fillBendRow(int clefIdx, int noteIdx, int offset, int [][] base)
	{
		// The row content depends only on the pitch class through pickPattern, not on the clef;
		// offset only decides how many leading entries are copied.
		int pref = pickPattern(noteIdx);

		// Copy the first entries of the chosen pattern.
		for (int i=0; i < offset;      i++) bendTable[clefIdx][noteIdx][i] = base[pref][i];

		// Mark the remaining entries unused.
		for (int i=offset; i   < 7;      i++) bendTable[clefIdx][noteIdx][i] = -255;

	} // fillBendRow

/** **
 * Construct the bendTable.
 */
//***************************************************************************
	private void buildBendTables()
	{
		// References to the various integer array indices.
		int clefIdx, noteIdx;
		int preX;

		// The natural and the flat pattern.
		int [][] alterSetTable = new int [Clef.DOUBLE_FLAT][7];

		// Natural pattern: {4, 1, 5, 2, -1, 3, 0}.
		alterSetTable[Clef.NATURAL][0] =  4;
		// Each pattern has seven entries, matching the seven bendTable slots per pitch.
		alterSetTable[Clef.NATURAL][1] =  1;
		alterSetTable[Clef.NATURAL][2] =  5;
		alterSetTable[Clef.NATURAL][3] =  2;
		alterSetTable[Clef.NATURAL][4] = -1;
		alterSetTable[Clef.NATURAL][5] =  3;
		alterSetTable[Clef.NATURAL][6] = 0;

		// Flat pattern: {0, 3, -1, 2, -2, 1, -3}.
		alterSetTable[Clef.FLAT][0] =  0;	
		alterSetTable[Clef.FLAT][1] =  3;
		alterSetTable[Clef.FLAT][2] = -1;
		alterSetTable[Clef.FLAT][3] =  2;
		alterSetTable[Clef.FLAT][4] = -2;
		alterSetTable[Clef.FLAT][5] =  1;
		alterSetTable[Clef.FLAT][6] = -3;




		// Treble: each pitch takes the given number of pattern entries.
		clefIdx = Clef.TREBLE;

		noteIdx = Clef.C;
		// An offset of 0 leaves every entry of this row at -255.
		fillBendRow(clefIdx, noteIdx, 0, alterSetTable);

		noteIdx = Clef.C_SHARP;
		// Offset 7 copies the whole pattern and leaves no -255 entry.
		fillBendRow(clefIdx, noteIdx, 7, alterSetTable);

		noteIdx = Clef.D_FLAT;
		fillBendRow(clefIdx, noteIdx, 5, alterSetTable);

		noteIdx = Clef.D;
		fillBendRow(clefIdx, noteIdx, 2, alterSetTable);

		noteIdx = Clef.E_FLAT;
		fillBendRow(clefIdx, noteIdx, 3, alterSetTable);

		noteIdx = Clef.E;
		fillBendRow(clefIdx, noteIdx, 4, alterSetTable);

		noteIdx = Clef.F;
		fillBendRow(clefIdx, noteIdx, 1, alterSetTable);

		noteIdx = Clef.F_SHARP;
		fillBendRow(clefIdx, noteIdx, 6, alterSetTable);

		noteIdx = Clef.G_FLAT;
		fillBendRow(clefIdx, noteIdx, 6, alterSetTable);

		noteIdx = Clef.G;
		fillBendRow(clefIdx, noteIdx, 1, alterSetTable);

		noteIdx = Clef.A_FLAT;
		fillBendRow(clefIdx, noteIdx, 4, alterSetTable);

		noteIdx = Clef.A;
		fillBendRow(clefIdx, noteIdx, 3, alterSetTable);

		noteIdx = Clef.B_FLAT;
		fillBendRow(clefIdx, noteIdx, 2, alterSetTable);

		noteIdx = Clef.B;
		fillBendRow(clefIdx, noteIdx, 5, alterSetTable);

		noteIdx = Clef.C_FLAT;
		fillBendRow(clefIdx, noteIdx, 7, alterSetTable);






		// Alto: treble entries - 1.
		for (noteIdx = 0; noteIdx < Clef.PITCH_COUNT; noteIdx++)
		for (preX    = 0; preX < 7;      preX++)
		{
			// Unused treble entries stay -255 rather than being shifted, so -255 keeps meaning
			// unused in every clef.
			if (bendTable[Clef.TREBLE][noteIdx][preX] == -255)
			{
				bendTable[Clef.ALTO][noteIdx][preX] = -255;
				continue;
			}

			// Treble must be filled first, as alto, bass and tenor rows are all derived from it.
			bendTable[Clef.ALTO][noteIdx][preX] = bendTable[Clef.TREBLE][noteIdx][preX] - 1;
		}





		// Bass: treble entries - 2.
		for (noteIdx = 0; noteIdx < Clef.PITCH_COUNT; noteIdx++)
		for (preX    = 0; preX < 7;      preX++)
		{
			if (bendTable[Clef.TREBLE][noteIdx][preX] == -255)
			{
				bendTable[Clef.BASS][noteIdx][preX] = -255;
				continue;
			}

			bendTable[Clef.BASS][noteIdx][preX] = bendTable[Clef.TREBLE][noteIdx][preX] - 2;
		}





		// Tenor: treble entries + 1.
		for (noteIdx = 0; noteIdx < Clef.PITCH_COUNT; noteIdx++)
		for (preX    = 0; preX < 7;      preX++)
		{
			if (bendTable[Clef.TREBLE][noteIdx][preX] == -255)
			{
				bendTable[Clef.TENOR][noteIdx][preX] = -255;
				continue;
			}

			bendTable[Clef.TENOR][noteIdx][preX] = bendTable[Clef.TREBLE][noteIdx][preX] + 1;
		}





	} // buildBendTables

/** **
 * Select the pattern for a given note.
 */
//***************************************************************************
	private int pickPattern(int note)
	{
		// Only fromFlat is ever set below; the other two flags stay zero.
		int fromFlat = 0;
		int fromTemperedScaleC = 0;
		int fromNatural = 0;
		int alterSet;

		// do/while(false) lets each match leave the block early with break; with no match the loop
		// body runs once and exits.
		do
		{
			// C sharp.
			if (note == Clef.C_SHARP ) {fromFlat = 1; break;}

			// D.
			if (note == Clef.D ) {fromFlat = 1; break;}

			// E.
			if (note == Clef.E ) {fromFlat = 1; break;}

			// F sharp.
			if (note == Clef.F_SHARP ) {fromFlat = 1; break;}

			// G.
			if (note == Clef.G ) {fromFlat = 1; break;}

			// A.
			if (note == Clef.A ) {fromFlat = 1; break;}

			// B.
			if (note == Clef.B) {fromFlat = 1; break;}

			continue;
		}
		while (false);

		// The notes above use the natural pattern, all others the flat pattern.
		alterSet = (fromFlat | fromTemperedScaleC | fromNatural) != 0 ? Clef.NATURAL : Clef.FLAT;

		return alterSet;

	} // pickPattern

/** **
 * Compute the level for a given accidental, key, and step.
 */
//***************************************************************************
	private int computeLevel		(int accidental, int key, int step)
	{
		// The transposed index must lie in 0..127 or the rampTable read throws
		// ArrayIndexOutOfBoundsException.
		int turnBy	= Instrument2.transpose(key, step);

		int preY	= rampTable[tableIndex][accidental][turnBy];

		// A positive step count lowers the level: with base 100, scale 5 and 3 steps the result is
		// 85.
		int pre		= baseLevel - preY * scale;

		return pre;

	} // computeLevel

/** **
 * Compute the level for a given accidental and step with the
 * active instrument's key.
 */
//***************************************************************************
	public int getLevel(int accidental, int step)
	{
		return computeLevel(accidental, envelopeIndex, step);

	} // getLevel

/** **
 * Use the given instrument's key and clef; a default instrument
 * when null.
 */
//***************************************************************************
	public void setEnvelope(Instrument2 baton)
	{
		// A null instrument is replaced, so the key and clef are always taken from some
		// instrument.
		if (baton == null)
			baton = Instrument2.defaultInstrument();

		// Save the key and the rampTable index for the specified instrument.
		envelopeIndex = baton.getKey();
		// tableIndex picks the rampTable clef used by computeLevel for all later lookups.
		tableIndex = Clef.clefIndexOf(baton.getClef());

	} // setEnvelope
}
