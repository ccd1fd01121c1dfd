package app.lesson;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A graded performance read from its result file (*.dat, in the layout app.ui2.Evaluation saves),
 * in the form an assignment takes its grade and submission from.
 */
public class GradeRecord
{
	long id;
	long timestamp;
	int flag;
	int kind;
	double score;
	double weight;
	double bonus;
	float extra = 0;
	/**
	 * extra and merit are not read from the file; they start at 0.
	 */
	int merit = 0;
	String comment;
	boolean valid;

	public GradeRecord( String path ) throws IOException
	{
		DataInputStream in = new DataInputStream( new FileInputStream( path ) );
		try
		{
			short version = in.readShort();
			in.readUTF();                      // performer name
			in.readUTF();                      // school
			timestamp = in.readLong();
			in.readUTF();                      // title
			comment = in.readUTF();            // notes
			// Field names don't follow the file's labels: flag holds the score, weight the rhythm,
			// score the notes and bonus the intonation.
			flag = in.readInt();               // score
			weight = in.readDouble();          // rhythm
			score = in.readDouble();           // notes
			bonus = in.readDouble();           // intonation
			in.readInt();                      // missed
			in.readInt();                      // wrong
			kind = in.readInt();               // mode
			in.readFloat();                    // grade
			in.skipBytes( 16 );                // tempo range, start and end measure
			in.readDouble();                   // tempo
			// Only version 2 files name their lesson and tell whether they are valid.
			if( version != 2 ) throw new IOException( "No lesson in " + path );
			// The lesson name is turned into the lesson id by LessonScores.parseId.
			id = LessonScores.parseId( in.readUTF() );
			in.skipBytes( 12 );                // repeats, beats per minute, measures
			valid = in.readBoolean();
		}
		finally
		{
			// Closes the file whether the read succeeds or throws, including when the version is
			// refused.
			in.close();
		}
	}

	/** Returns the lesson id. */
	public long getNumber(){ return id; }

	public long getTime(){ return timestamp; }

	public int getScore(){ return flag; }

	public boolean isValid(){ return valid; }
}
