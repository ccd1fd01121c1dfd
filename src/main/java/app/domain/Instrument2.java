/*
 * Describes an instrument's name, General MIDI name, transposing key, clef, accidental bias and
 * attack and release scaling. It is built either from a bare name with built-in defaults or from a
 * definition read through ConfigReader; in the latter case the reader is kept, so getInt and
 * getBoolean can serve other settings from the same definition. Key names are stored like the clef
 * names in Clef, in one string of fixed-width entries, and transpose turns a key constant into a
 * fixed halfstep shift.
 */
package app.domain;

import app.util.ConfigReader;

import java.io.IOException;
import java.net.URL;

public class Instrument2
{
    public static int KEY_C = 0;
    public static int KEY_CV = 1;
    public static int KEY_C_UP = 2;
    public static int KEY_F = 3;
    public static int KEY_F_UP = 4;
    public static int KEY_AB = 5;
    public static int KEY_AB_UP = 6;
    public static int KEY_BB = 7;
    public static int KEY_BB_UP = 8;
    public static int KEY_BB_UP_UP = 9;
    public static int KEY_EB = 10;
    public static int KEY_EB_UP = 11;
    public static int KEY_A = 12;
    public static int KEY_D = 13;
    public static int KEY_G = 14;
    public static int KEY_VOICE = 15;
    public static int KEY_COUNT = 16;
    /**
     * Each entry takes 6 characters, 5 of them dot-padded plus a comma.
     */
    private static String KEY_NAMES = "C....," +
                                     "Cv...," +
                                     "C^...," +
                                     "F....," +
                                     "F^...," +
                                     "Ab...," +
                                     "Ab^..," +
                                     "Bb...," +
                                     "Bb^..," +
                                     "Bb^^.," +
                                     "Eb...," +
                                     "Eb^..," +
                                     "A....," +
                                     "D....," +
                                     "G....," +
                                     "Voice,";

    private URL definitionUrl;

    private String name;
    private String genMidiName = "Flute";
    private int score = 0;
    private String locationHelp = "Locate microphone near the instrument";
    private String clef = Clef.clefName( Clef.TREBLE );
    private int key = KEY_C;
    private int bias = Clef.FLAT;

    /**
     * Leaves the reader null and copies the name into genMidiName, replacing the Flute default.
     */
    public Instrument2( String name )
    {
        this.name = name;
        this.genMidiName = name;
    }

    private ConfigReader reader;

    private double attackFactor = 1;
    private double releaseFactor = 1;
    private int list = 0;

    /**
     * Must run after definitionUrl is set. A missing Key falls back to C, and a key name not found
     * in KEY_NAMES is stored as -1; the attack and release factors default to 1, which leaves
     * timings unchanged.
     */
    private void load() throws IOException
    {
        reader = new ConfigReader( definitionUrl, null );
        this.name = reader.getString( "Name" );
        this.genMidiName = reader.getString( "GenMidiName" );
        this.key = keyIndexOf( reader.getStringOrDefault( "Key", "C" ) );
        this.score = reader.getInt( "Score" );
        this.list = reader.getInt( "List" );
        this.locationHelp = reader.getString( "LocationHelp" );
        this.clef = reader.getString( "Clef" );
        this.bias = Clef.accidentalOf( reader.getString( "Bias" ) );
        this.attackFactor = reader.getDoubleOrDefault( "AttackFactor", 1 );
        this.releaseFactor = reader.getDoubleOrDefault( "ReleaseFactor", 1 );
    }

    public Instrument2( URL definitionUrl ) throws IOException
    {
        this.definitionUrl = definitionUrl;
        load();
    }

    public static Instrument2 defaultInstrument()
    {
        return new Instrument2( "Default Instrument" );
    }

    public String getName()
    {
        return this.name;
    }

    public String getGenMidiName()
    {
        return this.genMidiName;
    }

    public int getKey()
    {
        return this.key;
    }

    /**
     * An instrument built from a name has no reader, so every key gives the default.
     */
    public int getInt( String key, int defaultValue )
    {
        if (this.reader == null)
            return defaultValue;
        return this.reader.getIntOrDefault( key, defaultValue );
    }

    public boolean getBoolean( String key, boolean defaultValue )
    {
        if (this.reader == null)
            return defaultValue;
        return this.reader.getBooleanOrDefault( key, defaultValue );
    }

    public String getClef()
    {
        return this.clef;
    }

    public int getScore() { return this.score; }

    public int getList() { return this.list; }

    public String getLocationHelp()
    {
        return this.locationHelp;
    }

    /**
     * Scales by the attack factor and truncates toward zero, e.g. 1000 with 1.5 gives 1500 and 999
     * with 0.5 gives 499; a factor of 1 skips the arithmetic.
     */
    public int applyAttack( int microsecs )
    {
        if (attackFactor == 1)
            return microsecs;
        return new Double( microsecs * attackFactor ).intValue();
    }

    public int applyRelease( int microsecs )
    {
        if (releaseFactor == 1)
            return microsecs;
        return new Double( microsecs * releaseFactor ).intValue();
    }

    @Override
    public String toString()
    {
        return (this.name);
    }

    /**
     * Case is ignored; e.g. Ab becomes AB..., which is found at 30, giving KEY_AB (5). Unknown
     * names, or names longer than 5 characters, give -1.
     */
    public static int keyIndexOf( String keyName )
    {
        keyName = keyName.toUpperCase();
        for (int i = keyName.length(); i < 5; i++)
            keyName += '.';
        keyName += ',';

        // names are padded so that a search for A does not match Ab
        int index = KEY_NAMES.toUpperCase().indexOf( keyName );
        if (index==-1) return -1;
        return index / 6; // entries are 5 characters plus a comma
    }

    /**
     * Adds a fixed halfstep offset for each key, e.g. KEY_BB turns 60 into 62 and KEY_AB turns 60
     * into 52; KEY_VOICE and any unlisted value leave the count unchanged.
     */
    public static int transpose( int key, int halfsteps )
    {
        if (key == KEY_C) return halfsteps;
        else if (key == KEY_C_UP) return halfsteps + 12;
        else if (key == KEY_CV) return halfsteps - 12;
        else if (key == KEY_A) return halfsteps + 3;
        else if (key == KEY_AB) return halfsteps - 8;
        else if (key == KEY_AB_UP) return halfsteps + 4;
        else if (key == KEY_BB) return halfsteps + 2;
        else if (key == KEY_BB_UP) return halfsteps + 14;
        else if (key == KEY_BB_UP_UP) return halfsteps + 26;
        else if (key == KEY_D) return halfsteps - 2;
        else if (key == KEY_EB) return halfsteps + 9;
        else if (key == KEY_EB_UP) return halfsteps + 21;
        else if (key == KEY_F) return halfsteps + 7;
        else if (key == KEY_F_UP) return halfsteps + 19;
        else if (key == KEY_G) return halfsteps + 5;
        return halfsteps;
    }
}
