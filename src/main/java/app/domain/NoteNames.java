/*
 * Names the twelve pitch classes of a note number in flat, sharp or combined spelling, shifted by
 * the key of a transposing instrument. The key comes from the constructor, setInstrument or
 * setKey, and keyOffset turns it into a semitone shift that nameInStyle applies before indexing
 * the name tables. nameOf always uses the combined style set by the constructor.
 */
package app.domain;

public class NoteNames
{
    private int style;
    public static int FLAT_STYLE = 0;
    public static int SHARP_STYLE = 1;
    public static int BOTH_STYLE = 2;
    private String[] sharpNames = new String[12];
    private String[] flatNames = new String[12];
    private String[] bothNames = new String[12];
    private int key = Instrument2.KEY_C;

    public NoteNames( int key )
    {
        style = BOTH_STYLE;
        setKey( key );
        short here = 0;
        bothNames[here++] = "C";
        bothNames[here++] = "C# / Db";
        bothNames[here++] = "D";
        bothNames[here++] = "D# / Eb";
        bothNames[here++] = "E";
        bothNames[here++] = "F";
        bothNames[here++] = "F# / Gb";
        bothNames[here++] = "G";
        bothNames[here++] = "G# / Ab";
        bothNames[here++] = "A";
        bothNames[here++] = "A# / Bb";
        bothNames[here++] = "B";
        here = 0;
        sharpNames[here++] = "C";
        sharpNames[here++] = "C#";
        sharpNames[here++] = "D";
        sharpNames[here++] = "D#";
        sharpNames[here++] = "E";
        sharpNames[here++] = "F";
        sharpNames[here++] = "F#";
        sharpNames[here++] = "G";
        sharpNames[here++] = "G#";
        sharpNames[here++] = "A";
        sharpNames[here++] = "A#";
        sharpNames[here++] = "B";
        here = 0;
        flatNames[here++] = "C";
        flatNames[here++] = "Db";
        flatNames[here++] = "D";
        flatNames[here++] = "Eb";
        flatNames[here++] = "E";
        flatNames[here++] = "F";
        flatNames[here++] = "Gb";
        flatNames[here++] = "G";
        flatNames[here++] = "Ab";
        flatNames[here++] = "A";
        flatNames[here++] = "Bb";
        flatNames[here++] = "B";
    }

    public NoteNames( Instrument2 instrument )
    {
        this( instrument.getKey() );
    }

    public NoteNames()
    {
        this( Instrument2.defaultInstrument() );
    }

    public void setInstrument( Instrument2 instrument )
    {
        if (instrument == null)
            this.key = Instrument2.KEY_C;
        else
            this.key = instrument.getKey();
    }

    public void setKey( int key ) {
        this.key = key;
    }

    /**
     * Keys not listed here, including KEY_C_UP, KEY_CV and both KEY_AB keys, give 0, so their
     * names are taken unshifted.
     */
    private int keyOffset()
    {
        if (key == Instrument2.KEY_A) return(-3);
        if (key == Instrument2.KEY_BB) return(-2);
        if (key == Instrument2.KEY_BB_UP) return(-2);
        if (key == Instrument2.KEY_D) return(2);
        if (key == Instrument2.KEY_EB) return(3);
        if (key == Instrument2.KEY_EB_UP) return(3);
        if (key == Instrument2.KEY_F) return(5);
        if (key == Instrument2.KEY_F_UP) return(5);
        if (key == Instrument2.KEY_G) return(-5);
        return(0);
    }

    public String nameOf( int note )
    {
        return( nameInStyle( note, style ) );
    }

    /**
     * Adding 12 before the modulo keeps the index between 0 and 11 for any offset from -5 to 5;
     * e.g. note 62 with KEY_BB has offset -2, giving 76 % 12 = 4, which is E. A negative note
     * gives an empty string, and any style other than flat or sharp gives the combined names.
     */
    public String nameInStyle( int note, int style )
    {
        if (note < 0)
            return("");
        int n = (note + 12 - keyOffset()) % 12;
        if (style == FLAT_STYLE)
            return( flatNames[n] );
        if (style == SHARP_STYLE)
            return( sharpNames[n] );
        return( bothNames[n] );
    }
}
