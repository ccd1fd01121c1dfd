/*
 * Numbers clefs, pitches and accidentals with int constants and maps clef names to and from those
 * numbers. The names sit in one string of fixed-width entries, each padded with dots to 8
 * characters and closed by a comma, so an entry's position divided by 9 is its constant; pitch
 * names use the same layout at 3 characters an entry.
 */
package app.domain;

public class Clef
{
    public static int TREBLE = 0;
    public static int ALTO = 1;
    public static int TENOR = 2;
    public static int BASS = 3;
    public static int TREBLE_PLUS_8 = 4;
    public static int TREBLE_MINUS_8 = 5;
    public static int BASS_PLUS_8 = 6;
    public static int BASS_MINUS_8 = 7;
    public static int BARITONE = 8;
    public static int MEZZO_SOPRANO = 9;
    public static int SOPRANO = 10;
    public static int NEUTRAL1 = 11;
    public static int NEUTRAL2 = 12;
    public static int CLEF_COUNT = 13;
    private static String CLEF_NAMES = 
                  "Treble..," +
                  "Alto....," +
                  "Tenor...," +
                  "Bass....," +
                  "Treble+8," +
                  "Treble-8," +
                  "Bass+8..," +
                  "Bass-8..," +
                  "Baritone," +
                  "MezzoSop," +
                  "Soprano.," +
                  "Neutral1," +
                  "Neutral2,";

    /**
     * Case is ignored, and any name starting with PERC maps to Neutral1. Padding plus the closing
     * comma keeps a short name from matching inside a longer entry; e.g. Bass becomes BASS....,
     * which is found at 27, giving 3. An unknown name, or one longer than 8 characters, gives 0,
     * the treble clef.
     */
    public static int clefIndexOf( String clefName )
    {
        clefName = clefName.toUpperCase();
        if (clefName.startsWith( "PERC" ))
        {
            clefName = "NEUTRAL1";
        }
        for (int i = clefName.length(); i < 8; i++)
            clefName += '.';
        clefName += ',';

        int index = CLEF_NAMES.toUpperCase().indexOf( clefName );
        if (index==-1) return 0;
        return index / 9; // entries are 8 characters plus a comma
    }

    /**
     * Reverses the packing, e.g. 6 takes the characters from 54 to 62, Bass+8.., returned as
     * Bass+8 once the dots become spaces and are trimmed; out-of-range indexes give null.
     */
    public static String clefName( int index )
    {
        if (index<0 | index>=CLEF_COUNT)
            return null;
        index = index * 9;
        return CLEF_NAMES.substring( index,index+8 ).replace( '.',' ' ).trim();
    }

    public static int C = 0;
    public static int C_SHARP = 1;
    public static int D_FLAT = 2;
    public static int D = 3;
    public static int E_FLAT = 4;
    public static int E = 5;
    public static int F = 6;
    public static int F_SHARP = 7;
    public static int G_FLAT = 8;
    public static int G = 9;
    public static int A_FLAT = 10;
    public static int A = 11;
    public static int B_FLAT = 12;
    public static int B = 13;
    public static int C_FLAT = 14;
    public static int SO = 15;
    public static int PITCH_COUNT = 16;
    private static String PITCH_NAMES =
                   "C.,"  +
                   "C#,"  +
                   "Db,"  +
                   "D.,"  +
                   "Eb,"  +
                   "E.,"  +
                   "F.,"  +
                   "F#,"  +
                   "Gb,"  +
                   "G.,"  +
                   "Ab,"  +
                   "A.,"  +
                   "Bb,"  +
                   "B.,"  +
                   "Cb,"  +
                   "So,";

    public static int NATURAL = 0;
    public static int FLAT = 1;
    public static int SHARP = 2;
    public static int DOUBLE_FLAT = 3;

    public static int accidentalOf( String accidentalName )
    {
        // Any name starting with FLAT gives FLAT, one starting with SHARP gives SHARP; every other name gives NATURAL.
        if (accidentalName.toUpperCase().startsWith( "FLAT" ))
            return FLAT;
        if (accidentalName.toUpperCase().startsWith( "SHARP" ))
            return SHARP;
        return NATURAL;
    }
}
