package app.lesson;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The head of an .asn assignment file: stamp, editable flag, grading policy and the assignment
 * sheet. The students' sections follow it: a short count, then for each student the login ID
 * (length byte and text) and grade records until a zero id.
 */
public class FileHeader
{
	private long stamp;
	private boolean editable;
	private GradingPolicy policy = new GradingPolicy();
	private EntryList entries = new EntryList();
	/**
	 * Stays empty when no student section matches the login ID.
	 */
	private Assignment[] assignments = new Assignment[0];

	public FileHeader( DataInputStream in ) throws IOException
	{
		stamp = in.readLong();
		editable = in.readBoolean();
		policy.readFrom( in );
		// A short count, and the entries follow in the same stream, so the read order matters.
		int count = in.readShort();
		for( int i=0; i<count; i++ )
			entries.add( new AssignmentEntry( in ) );
	}

	/**
	 * Reads the whole file and keeps the grade records of the student with this login ID.
	 */
	public FileHeader( String path, String loginId ) throws IOException
	{
		this( new DataInputStream( new FileInputStream( path ) ), loginId );
	}

	private FileHeader( DataInputStream in, String loginId ) throws IOException
	{
		this( in );
		try
		{
			int students = in.readShort();
			for( int s=0; s<students; s++ )
			{
				byte[] key = new byte[ in.readByte() ];
				in.readFully( key );
				Vector list = new Vector();
				Assignment a;
				// Every student's records are read, matching or not, to reach the next section.
				while( (a = Assignment.readGradeOnly( in )) != null )
					list.addElement( a );
				// Trimmed and case-insensitive; if several sections match, the last one wins.
				if( new String( key ).trim().equalsIgnoreCase( loginId ) )
				{
					assignments = new Assignment[ list.size() ];
					list.copyInto( assignments );
				}
			}
		}
		finally
		{
			// Closes the file on success and on failure; the public constructor opens it.
			in.close();
		}
	}

	public long getStamp(){ return stamp; }

	public boolean isEditable(){ return editable; }

	public GradingPolicy getPolicy(){ return policy; }

	public EntryList getEntries(){ return entries; }

	public Assignment[] getAssignments(){ return assignments; }
}
