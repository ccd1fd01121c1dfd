package app.lesson;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The ten best scores of one lesson, highest first, with the time they were recorded for.
 */
public class ScoreList
{
	public static int MAX_SCORES = 10;

	private long time = 0;
	private Vector names = new Vector();
	private Vector scores = new Vector();

	/**
	 * Starts the list over for another time.
	 */
	public void recordTime( long toTime )
	{
		time = toTime;
		names.removeAllElements();
		scores.removeAllElements();
	}

	public long getTime(){ return time; }

	public boolean hasAny(){ return scores.size() > 0; }

	public int count(){ return scores.size(); }

	public String getName( int i ){ return (String) names.elementAt(i); }

	public int getScore( int i ){ return ((Integer) scores.elementAt(i)).intValue(); }

	/**
	 * Places the score after those at least as high; a score below a full list is dropped.
	 */
	public void addScore( String name, int score )
	{
		int pos = 0;
		// Moves past every score at least as high, so equal scores keep their arrival order.
		while( pos < count() && getScore(pos) >= score )
			pos++;
		// For example, ten scores all at or above the new one give pos 10, and the new score is
		// dropped.
		if( pos >= MAX_SCORES ) return;
		names.insertElementAt( name, pos );
		scores.insertElementAt( new Integer(score), pos );
		// Inserting into a full list pushes the eleventh entry out.
		if( count() > MAX_SCORES )
		{
			names.removeElementAt( MAX_SCORES );
			scores.removeElementAt( MAX_SCORES );
		}
	}

	/**
	 * Layout: score count (byte), then each name (UTF) and score (byte).
	 */
	public void write( DataOutputStream out ) throws IOException
	{
		// writeByte keeps only the low 8 bits of the count and of each score; for example, 300 is
		// written as 44.
		out.writeByte( count() );
		for( int i=0; i<count(); i++ )
		{
			out.writeUTF( getName(i) );
			out.writeByte( getScore(i) );
		}
	}
}
