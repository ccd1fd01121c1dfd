/*
 * Loads a fixed-width country table from a text file into this Vector, one CountryEntry per
 * nonblank line, then records the index of the row named UNITED STATES as the default. Callers
 * read a cell by passing a COLUMN_ constant and a row index to getValue.
 */
package app.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class CountryList extends Vector
{
    // indices into country fields

    public static int COLUMN_NAME = 0;
    public static int COLUMN_CODE = 1;
    public static int COLUMN_DIAL = 2;

    /**
     * Stays -1 when no row's name matches UNITED STATES, ignoring case.
     */
    private int defaultIndex = -1;

    public CountryList(String filename) throws IOException
    {
        // load entries into collection
        loadEntries(filename);

        // calculate default
        defaultIndex = indexOfName("UNITED STATES");
    }

    private CountryEntry entryAt(int index)
    {
        return (CountryEntry)elementAt(index);
    }

    private void loadEntries(String filename) throws IOException
    {
        // read the file
        BufferedReader r = new BufferedReader(new FileReader(filename));
        String line;
        while ((line = r.readLine()) != null)
        {
            // Blank lines are skipped. Any other line shorter than 64 characters makes substring
            // throw, and the constructor fails.
            if (line.trim().length() == 0)
                continue;
            CountryEntry value = new CountryEntry(this);
            // Fixed columns: name in 0-47 (trimmed), code in 48-49, dial code in 56-58, and the
            // rest from 64 to the end (trimmed).
            value.name = line.substring(0, 48).trim();
            value.code = line.substring(48, 50);
            value.dialCode = line.substring(56, 59);
            value.extra = line.substring(64, line.length()).trim();
            add(value);
        }
        r.close();
    }

    /**
     * Linear scan that returns the first case-insensitive match, or -1.
     */
    private int indexOfName(String name)
    {
        for (int i = 0; i < size(); i++)
        {
            CountryEntry entry = entryAt(i);
            if (entry.name.equalsIgnoreCase(name))
            {
                return i;
            }

        }
        return -1;
    }

    public int getDefaultIndex()
    {
        return defaultIndex;
    }

    public String getValue(int field, int row)
    {
        return entryAt(row).getField(field);
    }
}
