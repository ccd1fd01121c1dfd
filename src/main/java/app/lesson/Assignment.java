/*
 * Holds one lesson assignment for a student: its grade, submitted work, date window, and a status
 * tag whose validity means locked and whose minor value is the extension in days. Dates come from
 * an entry list item. Grades and submissions come from streams or a grade record, and the due,
 * late, overdue and lock answers are derived from these on demand. write and readAssignment share
 * one layout (id, grade, submission), with a zero id meaning no record, and mergeFrom folds
 * another copy's grade into this one.
 */
package app.lesson;

import app.util.WindowUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

public class Assignment
{
	/**
	 * One day in milliseconds (86,400,000); the 24L makes the product a long.
	 */
	public static long DAY_MILLIS = 24L *60 *60 *1000;
	
	public static int STATE_ACTIVE = 1;
	public static int STATE_LOCKED = 2;
	public static int STATE_NONE = 0;
	public static int STATE_DONE = 1;
	public static int PERFORMANCE_ITEM = 2;
	
	long id = 0;
	long timestamp = 0;
	StatusRecord grade;
	ItemSnapshot submission;
	DateRange dates;
	VersionTag status;
	String description;
	boolean modified = false;
	
	public Assignment( long id )
	{
		this.grade = new StatusRecord();
		this.submission = new ItemSnapshot();		
		this.dates = new DateRange();
		this.status = new VersionTag();
		this.description = "";
		this.id = id;
	}
	
	public Assignment( AssignmentEntry ref )
	{
		this( ref.id );
		
		dates.loadFrom( ref );				
	}
	
	public static Assignment readAssignment( DataInputStream str ) 
		throws IOException
	{
		long key = str.readLong();
		
		// Gradebook.save ends its records with a zero id, so null here stops the reader's loop.
		if( key == 0 ) return null;
		
		Assignment asn = new Assignment( key );
		asn.grade = new StatusRecord( str );
		asn.submission = new ItemSnapshot( str );
		
		return asn;
	}
	
	public void write( DataOutputStream str ) throws IOException
	{
		str.writeLong( id );
		grade.write( str );
		submission.write( str );		
	}
	
	/**
	 * Expects id, grade, then status tag, unlike readAssignment, so the submission keeps its empty
	 * default.
	 */
	public static Assignment readGradeOnly( DataInputStream str )
		throws IOException
	{
		long key = str.readLong();
		
		if( key == 0 ) return null;
		
		Assignment asn = new Assignment( key );
		asn.grade = new StatusRecord( str );
		asn.status = new VersionTag( str );
		
		return asn;					
	}
	
	public void mergeFrom( Assignment other )
	{
		// Nothing merges when there is no other copy, this one is locked, the other is ungraded,
		// or the other was submitted before the open day; e.g. open on day 10 and graded on day 9
		// is ignored.
		if( other == null ) return;
		if( isLocked() ) return;
		if( !other.isGraded() ) return;
		if( other.getSubmittedTime() < this.getOpenTime() ) return;
		
		// A grade already present here wins over the other copy's.
		if( !isGraded() ) grade.copyFrom( other.grade );
		// The submission follows only when both grade times are equal and this submission is not
		// active.
		if( getGradeTime() == other.getGradeTime() )
		{
			if( !submission.isActive() )
				submission.copyFrom( other.submission );
		}
		
		//keeps audio and image from showing
		if( isHidden() ) submission.timestamp = 0;
		
	}	
	
	public boolean isComplete()
	{
		// Complete means ungraded, unlocked and without extension; Gradebook.save skips such
		// assignments.
		if( !grade.hasTimestamp() )
			if( !status.isValid() )
				if( status.minor == 0 )
					return true;
		return false;
	}
	
	public boolean isLocked()
	{
		return( status.isValid() );		
	}
	
	public boolean isHidden()
	{
		return dates.hidden;
	}
	
	public void loadDescription( Top10Registry registry )
	{
		description = registry.getLessonName(id);
	}
	
	public String getDescription(){ return( description ); }
	
	public int getGradeValue(){ return( grade.flag ); }
	
	public long getId(){ return( id ); }
	
	/**
	 * Submission time is the grade time cut to its day, so late and merge checks compare whole
	 * days.
	 */
	public long getSubmittedTime()
	{
		return( WindowUtils.truncateToDay( getGradeTime() ) );
	}
	
	public long getGradeTime()
	{
		return( grade.timestamp );
	}	
	
	public boolean isOverdue()
	{
		// Uses the start of today rather than the current instant.
		long now =
			WindowUtils.truncateToDay( System.currentTimeMillis() );
		
		if( now > getDueTime() )
			return true;
		
		return false;
	}	
	
	public long getDueTime()
	{
		// e.g. assigned at time A with an extension of 3 is due at A + 259,200,000 ms.
		return getAssignedTime() + getExtensionDays()*DAY_MILLIS;
	}	
	
	public long getAssignedTime()
	{
		return( dates.assignedTime );
	}
	
	public long getOpenTime()
	{
		return( dates.openTime );
	}

	public String formatOpenDate()
	{
		return DateFormat.getDateInstance( DateFormat.SHORT ).format( new Date(getOpenTime()));		
	}
	
	public boolean isGraded()
	{
		return( grade.hasTimestamp() );
	}
	
	/**
	 * An assignment counts toward the course grade once it is overdue, graded or not.
	 */
	public boolean isIncluded()
	{
		return isOverdue();
	}
	
	public boolean hasComment()
	{
		return submission.comment != null && submission.comment.length() > 0;
	}
	
	public boolean isModified()
	{
		return modified;
	}	
	
	public boolean isNotYetOpen()
	{
		long now =
			WindowUtils.truncateToDay( System.currentTimeMillis() );
		
		if( getOpenTime() > now )
			return true;
		
		return false;
	}
	
	public boolean hasExtension()
	{
		if( getExtensionDays() > 0 )
			return true;
		
		return false;
	}	
	
	public boolean isLate()
	{
		// Ungraded work is never late; graded work is late when its submission day falls after the
		// due time.
		if( !isGraded() ) return false;
		
		if( getSubmittedTime() > getDueTime() )
			return true;
		
		return false;
	}	
	
	public int computeDeduction( GradingPolicy policy )
	{
		return( policy.computeDeduction
			( getDueTime(), getSubmittedTime(), getGradeValue() ) );
	}
	
	public int getExtensionDays()
	{
		return( status.minor );
	}	
	
	public void applyRecord( GradeRecord data )
	{ 
		id = data.id;
		timestamp = data.timestamp;		
		grade.loadFrom( data );
		submission.loadFrom( data );
		// Marks the assignment so isModified reports that a record was applied.
		modified = true;
	}
	
	public String getAudioFileName( String key )
	{
		long t = submission.timestamp;
		// No name when the submission has no timestamp, the assignment is hidden or it has no
		// audio; otherwise e.g. t=255 and key "a" give "ff.a.wav".
		if( t == 0 | dates.hidden | !dates.hasAudio ) return null;		
		return Long.toHexString(t) + '.' + key + ".wav";
	}

	public String getImageFileName( String key )
	{
		long t = submission.timestamp;
		if( t == 0 | dates.hidden | !dates.hasImage ) return null;		
		return Long.toHexString(t) + '.' + key + ".png";
	}
	
	public String toString()
	{
		DateFormat fmt = DateFormat.getDateInstance( DateFormat.SHORT );
		return
		getDescription() + " Due:" +
		fmt.format( new Date(getAssignedTime()) ) + " Done:" +
		fmt.format( new Date(getSubmittedTime()) ) + " Grade:" +
		getGradeValue();
	}	
	
}
