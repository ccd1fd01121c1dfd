package app.lesson;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * The class roster, read from students.lst: one student a line, blank lines skipped.
 */
public class Roster
{
	private Vector students = new Vector();

	public Roster()
	{
	}

	public Roster( String path ) throws IOException
	{
		load( path );
	}

	public void load( String path ) throws IOException
	{
		// The old list is cleared before the file opens, so a failed open leaves the roster empty.
		clear();
		BufferedReader in = new BufferedReader( new FileReader( path ) );
		try
		{
			String line;
			while( (line = in.readLine()) != null )
			{
				// Lines holding only spaces count as blank too.
				if( line.trim().length() > 0 )
					students.addElement( new StoredProfile( line ) );
			}
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Finds a student by login ID, ignoring case, or returns null.
	 */
	public StoredProfile find( String loginId )
	{
		for( int i=0; i<students.size(); i++ )
		{
			StoredProfile sp = (StoredProfile) students.elementAt(i);
			// Compares the login ID; the first match wins.
			if( sp.name.equalsIgnoreCase( loginId ) )
				return sp;
		}
		return null;
	}

	public int count()
	{
		return students.size();
	}

	public void clear()
	{
		students.removeAllElements();
	}
}
