package app.lesson;

import app.ui2.Evaluation;

/**
 * A graded performance read from its result file (*.dat, as app.ui2.Evaluation saves it), in the
 * form an assignment takes its grade and submission from.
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
	int merit = 0;
	String comment;
	boolean valid;

	public GradeRecord( String path )
	{
		Evaluation e = Evaluation.load( path );
		id = LessonScores.parseId( e.lesson );
		timestamp = e.timestamp;
		flag = e.score;
		kind = e.mode;
		score = e.noteScore;
		weight = e.rhythmScore;
		bonus = e.intonationScore;
		comment = e.notes;
		valid = e.valid;
	}

	/** Returns the lesson id. */
	public long getNumber(){ return id; }

	public long getTime(){ return timestamp; }

	public int getScore(){ return flag; }

	public boolean isValid(){ return valid; }
}
