package app.lesson;

/**
 * One queued transfer step plus the reply it waits for. Factories fill only the fields their step
 * uses, and the rest keep these defaults.
 */
public class ResultChunk
{
	
	int type = TYPE_NONE;
	String remoteName = null;
	String directory = null;
	String localDir = null;
	String fileName = null;
	boolean overwrite = true;
	boolean recursive = true;
	boolean isRoot = true;
	boolean append = true;
	String message = null;
	int count = 0;		
	int flags = 0;
	long timestamp = System.currentTimeMillis();
	int retries = 0;
	String expectedCode = null;
	int remaining = 0;	
	
	
	public static int TYPE_NONE = 0;
	public static int TYPE_ONE = 1;
	
	public static int TYPE_CREATE = 2;
	public static int TYPE_STORE = 3;
	public static int TYPE_RETRIEVE = 4;
	public static int TYPE_RENAME = 5;
	public static int TYPE_DELETE = 6;
	public static int TYPE_ASSIGNMENTS = 7;
	public static int TYPE_ROSTER = 8;
	public static int TYPE_NINE = 9;
	public static int TYPE_ANNOUNCEMENTS = 10;
	public static int TYPE_SYSTEM = 11;
	public static int TYPE_ACCOUNT = 12;
	public static int TYPE_LESSONS = 13;
	
	public static int TYPE_OTHER = 14;
	public static int TYPE_FIFTEEN = 15;
	public static int TYPE_CHECK = 16;
	public static int TYPE_DEFAULT = 17;
	
	
	//flags
	public static int MODE_ONE = 0X00000001;
	public static int MODE_TWO = 0X00000002;
	public static int MODE_ALT_ONE = MODE_ONE;
	public static int MODE_ALT_TWO = MODE_TWO;
	
	
	
	public ResultChunk() 
	{
		//the timestamp field holds this instance's hash code
		this.timestamp = this.hashCode();
	}
	
	public ResultChunk( int x, String msg )
	{
		this();
		type = x;
		message = msg;
	}
	
	private static String join ( String a, String b )
	{
		if( null == b )
			return a;
		
		if( 0 == b.length() )
			return a;
		
		return a + '.' + b;
	}
	
	private static String normalize( String x )
	{
		if( null == x )
			return null;
		
		return x.trim().toLowerCase();
	}
	
	public static ResultChunk forCode(String msg)
	{
		// Sets no expected code, so checkReply always returns false for this chunk.
		ResultChunk newItem = new ResultChunk(TYPE_DEFAULT, msg );
		
		return newItem;
	}
	
	public static ResultChunk createRoot( String path )
	{	
		return create( "<root>", false, path );
	}	
	
	public static ResultChunk createChild( String path )
	{	
		return create( null, true, path );
	}
	
	/**
	 * A recursive create waits for two replies starting with "200". A plain create waits for one
	 * starting with "250". Note that isRoot is set from recursive, not from whether this is the
	 * root.
	 */
	public static ResultChunk create( String directory, boolean recursive, String msg )
	{
		ResultChunk newItem = new ResultChunk(TYPE_CREATE, msg );
		newItem.directory = normalize( directory );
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
		
		newItem.isRoot = recursive;
		
		return newItem;
	}
	
	public static ResultChunk uploadFile( String file, String path, boolean recursive, String msg )
	{
		// `|` binds tighter than `&&`, so the file name is appended only when file is non-null and
		// path ends in either separator. Example: ("a.txt", "x/") becomes "x/a.txt". When file is
		// null, path is not examined at all.
		if( null != file && path.endsWith("/") | path.endsWith("\\") )
				path += file;		
		
		ResultChunk newItem = new ResultChunk(TYPE_RETRIEVE, msg );
		// Both names are trimmed and lower-cased, so case in remote or local names is not kept.
		newItem.remoteName = normalize( path );
		newItem.localDir = normalize( file );
		newItem.recursive = recursive;
		newItem.flags = MODE_ALT_ONE;		
		newItem.expectedCode = "226";
		newItem.remaining = 1;
		
		return newItem;
	}
	
	public static ResultChunk storeFile( String remote, String local, boolean over, boolean append, String msg )
	{
		ResultChunk newItem = new ResultChunk(TYPE_STORE, msg );
		newItem.remoteName = normalize( remote );
		newItem.localDir = normalize( local );
		newItem.overwrite = over;
		newItem.append = append;
		newItem.flags = MODE_ALT_TWO;		
		newItem.expectedCode = "250";
		newItem.remaining = 1;
		
		return newItem;
	}
	
	public static ResultChunk renameFile( String old, String newLabel, String msg )
	{
		ResultChunk newItem = new ResultChunk(TYPE_RENAME, msg );
		newItem.remoteName = normalize( old );
		newItem.fileName = normalize( newLabel );
		
		return newItem;
	}
	
	public static ResultChunk downloadAssignments( String root, String packageRoot, String packageName )
	{
		// A null file leaves root unchanged and keeps the local name null.
		ResultChunk newItem = uploadFile( null, root, true, "Downloading student assignments." );
		newItem.type = TYPE_ASSIGNMENTS;
		// join drops the dot when packageName is null or empty. Example: ("pkg", "") gives "pkg",
		// and ("pkg", "x") gives "pkg.x".
		newItem.fileName = join( packageRoot, packageName );
		
		return newItem;
	}
	
	public static ResultChunk downloadSystemSettings( String root )
	{
		ResultChunk newItem =
				uploadFile( "system.prefs.txt", root + "temp/", true, "Downloading system settings." );
		
		newItem.type = TYPE_SYSTEM;		
		return newItem;
	}
	
	public static ResultChunk downloadAccountSettings( String root )
	{
			
		ResultChunk newItem =
			uploadFile( "prefs.txt", root + "temp/", true, "Downloading account settings." );
		newItem.type = TYPE_ACCOUNT;
		
		return newItem;
	}
	
	public static ResultChunk downloadAnnouncements( String root, String packageRoot, String packageName )
	{
		ResultChunk newItem = uploadFile( null, root, true, "Downloading class announcements." );
		newItem.type = TYPE_ANNOUNCEMENTS;
		newItem.fileName = join( packageRoot, packageName );
		newItem.isRoot = false;
		
		return newItem;
	}
	
	public static ResultChunk downloadRoster( String root )
	{
		ResultChunk newItem = uploadFile( "students.lst", root, true, "Downloading student roster." );
		newItem.type = TYPE_ROSTER;
		
		return newItem;
	}
	
	public static ResultChunk downloadLessons( String root )
	{
		ResultChunk newItem = uploadFile( "lessons.pkg", root, true, "Downloading custom lessons." );
		newItem.type = TYPE_LESSONS;
		newItem.isRoot = false;
		
		return newItem;
	}
	
	public static ResultChunk createDirectory( String localRoot, boolean addSuffix, String msg )
	{		
		ResultChunk newItem = new ResultChunk(TYPE_OTHER, msg );
		newItem.localDir = normalize( localRoot );
		newItem.isRoot = addSuffix;
		
		return newItem;
	}
	
	public static ResultChunk checkExisting( boolean useLocalMode, boolean useFilename, String suppliedName, String filename )
	{
		// Only one of localDir or remoteName is set, depending on useLocalMode. The message keeps
		// the name as supplied, before normalizing.
		ResultChunk newItem = new ResultChunk(TYPE_CHECK, null );
		if( useLocalMode )				
			newItem.localDir = normalize( suppliedName );
		else
			newItem.remoteName = normalize( suppliedName );

		newItem.message = "Checking for existing file: " + suppliedName;
		// Unlike the other name fields, this one is stored without normalizing.
		newItem.fileName = filename;
		newItem.isRoot = useFilename;
		
		return newItem;		
	}
	
	public int getType()
	{
		return type;
	}
	
	public int getCount()
	{
		return count;
	}
	
	public boolean isType( int x )
	{
		if( x == type )
			return true;
		else
			return false;
	}
	
	/**
	 * Each reply starting with expectedCode uses up one expected reply. This returns true once
	 * none remain, and keeps returning true for later matches. A non-matching reply returns false
	 * without changing the count. A null expectedCode always gives false.
	 */
	public boolean checkReply( String statusCode )
	{		
		if( null == expectedCode )
			return false;
		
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
