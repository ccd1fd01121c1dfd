package app.lesson;

/**
 * One student of the class roster (students.lst): number, login ID, password and full name, with
 * the grade and notes the teacher may add. The number names the student's .asn and .anc files,
 * and the login ID keys the student's gradebook, logs and attachments.
 */
public class StoredProfile
{
	long id = 0;
	String name = "";
	String owner = "";
	String password = "";
	String grade = "";
	String notes = "";

	/**
	 * Reads one roster line: number, login ID, password and full name, then the optional grade
	 * and notes, separated by tabs.
	 */
	StoredProfile( String line )
	{
		// Fewer than four fields throws ArrayIndexOutOfBoundsException, and a non-numeric number
		// throws NumberFormatException.
		String[] field = line.split( "\t" );
		id = Long.parseLong( field[0].trim() );
		// name holds the login ID and owner the full name, as the getters show.
		name = field[1].trim();
		password = field[2].trim();
		owner = field[3].trim();
		// A missing grade or notes field stays an empty string.
		if( field.length > 4 ) grade = field[4].trim();
		if( field.length > 5 ) notes = field[5].trim();
	}

	/** Returns the student's full name. */
	public String getName(){ return owner; }

	/** Returns the login ID. */
	public String getStudentId(){ return name; }

	public String getPassword(){ return password; }

	public long getNumber(){ return id; }

	/** Returns the stem of the student's .asn and .anc file names. */
	public String getFileStem(){ return Long.toString( id ); }

	public String getGrade(){ return grade; }

	public String getNotes(){ return notes; }

	/**
	 * A null password counts as empty.
	 */
	public boolean checkPassword( String pw )
	{
		if( pw == null ) pw = "";
		return password.equals( pw );
	}
}
