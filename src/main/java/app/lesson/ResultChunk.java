/*
 * Describes one queued remote file operation, such as a listing, download, upload, rename, delete
 * or existence check, together with the reply code and number of replies that finish it. Factory
 * methods set the type, names and expected replies, and matchesReply then counts incoming reply
 * codes down against them. Remote names are trimmed and lower-cased by normalize, while local
 * paths are only trimmed. Type, status and direction are plain int constants, and the two mode
 * constants alias the two directions.
 */
package app.lesson;

public class ResultChunk
{
	
	int type = TYPE_NONE;
	String localFile = null;
	String remotePath = null;
	String fileName = null;
	String argument = null;
	boolean overwrite = true;
	boolean recursive = true;
	boolean mustExist = true;
	boolean keepLocal = true;
	String description = null;
	/**
	 * Reported by getCount.
	 */
	int status = 0;		
	int direction = 0;
	long id = System.currentTimeMillis();
	int retries = 0;
	String expectedCode = null;
	/**
	 * Replies still needed before matchesReply returns true.
	 */
	int remaining = 0;	
	
	
	public static int TYPE_NONE = 0;
	public static int TYPE_LIST_HEADQUARTERS = 1;
	
	public static int TYPE_LIST_SCHOOL = 2;
	public static int TYPE_UPLOAD = 3;
	public static int TYPE_DOWNLOAD = 4;
	public static int TYPE_RENAME = 5;
	public static int TYPE_DELETE = 6;
	public static int TYPE_STUDENT_RECORD = 7;
	public static int TYPE_ROSTER = 8;
	public static int TYPE_STUDENT_LOGS = 9;
	public static int TYPE_ATTENDANCE = 10;
	public static int TYPE_BLOCK_LIST = 11;
	public static int TYPE_ACCOUNT = 12;
	public static int TYPE_CUSTOM_LESSONS = 13;
	
	public static int TYPE_OTHER = 14;
	public static int TYPE_DELETE_EXPIRED = 15;
	public static int TYPE_CHECK_EXISTS = 16;
	public static int TYPE_RESUME = 17;
	public static int TYPE_COPY = 18;
	
	//status
	public static int STATUS_TRANSFERRED = 1;
	public static int STATUS_SKIPPED = 2;
	
	
	//direction
	public static int DIRECTION_DOWNLOAD = 0X00000001;
	public static int DIRECTION_UPLOAD = 0X00000002;
	public static int MODE_ALT_ONE = DIRECTION_DOWNLOAD;
	public static int MODE_ALT_TWO = DIRECTION_UPLOAD;
	
	
	
	public ResultChunk() 
	{
		//the id field holds this instance's hash code
		this.id = this.hashCode();
	}
	
	public ResultChunk( int x, String msg )
	{
		this();
		type = x;
		description = msg;
	}
	
	private static String join ( String a, String b )
	{
		// e.g. join("pkg", "math") gives "pkg.math"; a null or empty second part returns the first
		// unchanged.
		if( null == b )
			return a;
		
		if( 0 == b.length() )
			return a;
		
		return a + '.' + b;
	}
	
	private static String normalize( String x )
	{
		// Null passes through as null rather than failing.
		if( null == x )
			return null;
		
		return x.trim().toLowerCase();
	}
	
	// Local paths are only trimmed: their folders keep their case.
	private static String localPath( String x )
	{
		if( null == x )
			return null;
		
		return x.trim();
	}
	
	public static ResultChunk forCode(String msg)
	{
		// Sets no expected code, so matchesReply always returns false for this chunk.
		ResultChunk newItem = new ResultChunk(TYPE_RESUME, msg );
		
		return newItem;
	}
	
	public static ResultChunk createRoot( String path )
	{	
		// The literal "<root>" survives normalizing unchanged; not recursive, so one reply
		// starting with 250 finishes it.
		return create( "<root>", false, path );
	}	
	
	public static ResultChunk createChild( String path )
	{	
		// No remote path; recursive, so it waits for two replies starting with 200.
		return create( null, true, path );
	}
	
	/**
	 * A recursive create waits for two replies starting with "200". A plain create waits for one
	 * starting with "250". Note that mustExist is set from recursive, not from whether this is the
	 * root.
	 */
	public static ResultChunk create( String remotePath, boolean recursive, String msg )
	{
		ResultChunk newItem = new ResultChunk(TYPE_LIST_SCHOOL, msg );
		newItem.remotePath = normalize( remotePath );
		if( recursive )
		{
			newItem.expectedCode = "200";
			newItem.remaining = 2;
		}
		else
		{
			newItem.expectedCode = "250";
			newItem.remaining = 1;
		}
		
		newItem.mustExist = recursive;
		
		return newItem;
	}
	
	public static ResultChunk createDownload( String file, String path, boolean recursive, String msg )
	{
		// The | binds tighter than &&, so the name is appended only when given and the path ends
		// in a slash or backslash; e.g. "root/temp/" and "prefs.txt" give "root/temp/prefs.txt".
		if( null != file && path.endsWith("/") | path.endsWith("\\") )
				path += file;		
		
		ResultChunk newItem = new ResultChunk(TYPE_DOWNLOAD, msg );
		// Both names are trimmed; the remote name is lower-cased, the local path keeps its case.
		newItem.localFile = localPath( path );
		newItem.fileName = normalize( file );
		newItem.recursive = recursive;
		newItem.direction = MODE_ALT_ONE;		
		// One reply starting with 226 finishes a download.
		newItem.expectedCode = "226";
		newItem.remaining = 1;
		
		return newItem;
	}
	
	public static ResultChunk storeFile( String remote, String local, boolean over, boolean keepLocal, String msg )
	{
		ResultChunk newItem = new ResultChunk(TYPE_UPLOAD, msg );
		// The first argument becomes the trimmed localFile and the second the normalized fileName;
		// one reply starting with 250 finishes the upload.
		newItem.localFile = localPath( remote );
		newItem.fileName = normalize( local );
		newItem.overwrite = over;
		newItem.keepLocal = keepLocal;
		newItem.direction = MODE_ALT_TWO;		
		newItem.expectedCode = "250";
		newItem.remaining = 1;
		
		return newItem;
	}
	
	public static ResultChunk createDelete( String file, boolean mustExist, String msg )
	{
		// No expected code is set, so matchesReply never reports this delete as finished.
		ResultChunk newItem = new ResultChunk(TYPE_DELETE, msg );
		newItem.fileName = normalize( file );
		newItem.mustExist = mustExist;
		
		return newItem;
	}
	
	public static ResultChunk renameFile( String old, String newLabel, String msg )
	{
		ResultChunk newItem = new ResultChunk(TYPE_RENAME, msg );
		// Both names keep their case; like a delete, no expected code is set.
		newItem.localFile = localPath( old );
		newItem.argument = localPath( newLabel );
		
		return newItem;
	}
	
	public static ResultChunk downloadAssignments( String root, String packageRoot, String packageName )
	{
		// With no file name the root, trimmed, stays the local path; the chunk is then retyped,
		// and its argument becomes "packageRoot.packageName", or packageRoot alone when the name
		// is null or empty.
		ResultChunk newItem = createDownload( null, root, true, "Downloading student assignments." );
		newItem.type = TYPE_STUDENT_RECORD;
		newItem.argument = join( packageRoot, packageName );
		
		return newItem;
	}
	
	public static ResultChunk downloadSystemSettings( String root )
	{
		// The path ends in a slash, so the local file becomes root + "temp/system.prefs.txt".
		ResultChunk newItem =
				createDownload( "system.prefs.txt", root + "temp/", true, "Downloading system settings." );
		
		newItem.type = TYPE_BLOCK_LIST;		
		return newItem;
	}
	
	public static ResultChunk downloadAccountSettings( String root )
	{
			
		ResultChunk newItem =
			createDownload( "prefs.txt", root + "temp/", true, "Downloading account settings." );
		newItem.type = TYPE_ACCOUNT;
		
		return newItem;
	}
	
	public static ResultChunk downloadAnnouncements( String root, String packageRoot, String packageName )
	{
		// Built like the assignments download but with mustExist cleared.
		ResultChunk newItem = createDownload( null, root, true, "Downloading class announcements." );
		newItem.type = TYPE_ATTENDANCE;
		newItem.argument = join( packageRoot, packageName );
		newItem.mustExist = false;
		
		return newItem;
	}
	
	public static ResultChunk downloadRoster( String root )
	{
		// students.lst is appended only if root ends in a slash or backslash; otherwise root alone
		// is the local path.
		ResultChunk newItem = createDownload( "students.lst", root, true, "Downloading student roster." );
		newItem.type = TYPE_ROSTER;
		
		return newItem;
	}
	
	public static ResultChunk downloadLessons( String root )
	{
		// Same appending rule as the roster download.
		ResultChunk newItem = createDownload( "lessons.pkg", root, true, "Downloading custom lessons." );
		newItem.type = TYPE_CUSTOM_LESSONS;
		newItem.mustExist = false;
		
		return newItem;
	}
	
	public static ResultChunk createDirectory( String localRoot, boolean addSuffix, String msg )
	{		
		ResultChunk newItem = new ResultChunk(TYPE_OTHER, msg );
		// The directory goes in fileName with its case kept, and addSuffix is stored in mustExist.
		newItem.fileName = localPath( localRoot );
		newItem.mustExist = addSuffix;
		
		return newItem;
	}
	
	public static ResultChunk checkExisting( boolean useLocalMode, boolean useFilename, String suppliedName, String filename )
	{
		// Only one of fileName or localFile is set, depending on useLocalMode. The description keeps
		// the name as supplied, before normalizing.
		ResultChunk newItem = new ResultChunk(TYPE_CHECK_EXISTS, null );
		if( useLocalMode )				
			newItem.fileName = normalize( suppliedName );
		else
			newItem.localFile = normalize( suppliedName );

		newItem.description = "Checking for existing file: " + suppliedName;
		newItem.argument = filename;
		newItem.mustExist = useFilename;
		
		return newItem;		
	}
	
	public int getType()
	{
		return type;
	}
	
	public int getCount()
	{
		// Returns status, not the remaining reply count.
		return status;
	}
	
	public boolean hasType( int x )
	{
		if( x == type )
			return true;
		else
			return false;
	}
	
	/**
	 * Each reply starting with expectedCode uses up one expected reply. This returns true once
	 * none remain, and keeps returning true for later matches. A non-matching reply returns false
	 * without changing the status. A null expectedCode always gives false.
	 */
	public boolean matchesReply( String statusCode )
	{		
		if( null == expectedCode )
			return false;
		
 		// e.g. for createChild, a first "200" reply leaves 1 and returns false; a second leaves 0
 		// and returns true.
 		if( statusCode.startsWith(expectedCode) )
			remaining--;
		else
			return false;
		
		if( 0 >= remaining )
			return true;
		else
			return false;
	}

}
