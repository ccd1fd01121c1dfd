/*
 * Holds one user's login data, access level and per-file read and write lists, and decides what
 * access that user has to a named file. Each list is a lower-case string of names enclosed and
 * separated by |, or exactly ALL_TOKEN for every file, and lookups are substring searches on that
 * form. An entry is stored in an IniFile section named PREFIX plus the user name, and the level
 * must be set before the lists, because the list setters discard a list the current level does not
 * use.
 */
package app.core;

import app.util.FileUtil;
import app.util.IniFile;
import app.util.ZipExtractor;

public class AccessEntry {
    
    /**
     * Marks an ini section as a user entry; the IniFile constructor drops exactly one leading
     * character, which matches this one-character prefix.
     */
    public static String PREFIX = ":";

    public static String ADMIN_NAME = Messages.getString("User.1"); //$NON-NLS-1$

    /** no access */
    public static int LEVEL_NONE = 0;
    /** read permissions are read from the readEntry list */
    public static int LEVEL_LIMITED = 1;
    /** read and write permissions are read from the read and write lists */
    public static int LEVEL_MEMBER = 2;
    /** all permissions granted */
    public static int LEVEL_ADMIN = 3;

    public static int ACCESS_DENIED = 0;
    public static int ACCESS_READ = 1;
    public static int ACCESS_FULL = 2;

    public static String ANONYMOUS_NAME = Messages.getString("User.2");   //$NON-NLS-1$

    /** user name */
    private String userName = ""; //$NON-NLS-1$
    /** user password */
    private String password = ""; //$NON-NLS-1$
    /** user notes */
    private String note   = ""; //$NON-NLS-1$
    /** access level  */
    private int    level  = LEVEL_NONE;
    
    /** entries are lower case, enclosed and separated by | */
    private String readAccess = null;
    /** entries are lower case, enclosed and separated by | */
    private String writeAccess = null;
    /**
     * Saved only when non-empty; notify is written only alongside a non-empty email.
     */
    private String email = ""; //$NON-NLS-1$
    private String phone = ""; //$NON-NLS-1$
    private boolean notify = false;
  
    /** access token granting access to all files */
    public static String ALL_TOKEN = Messages.getString("User.3"); //$NON-NLS-1$
    public static String DEFAULT_TOKEN = Messages.getString("User.4"); //$NON-NLS-1$
    
    /**
     * Leaves empty strings, LEVEL_NONE and null lists, so no file is readable or writable until
     * these are set.
     */
    public AccessEntry(){
    	
    }
    
    public AccessEntry(IniFile ini, String section){
        // A section ":user1" yields the name "user1"; an empty section name throws
        // StringIndexOutOfBoundsException.
        this.userName = section.substring(1, (section.length()));
    	this.password = ini.getString(section, "pwd", ""); //$NON-NLS-1$
    	// The level goes first because the list setters below clear the read list for admin and
    	// no-access users, and the write list also for limited users.
    	this.setLevel(ini.getInt(section, "lvl", 0)); //$NON-NLS-1$
    	this.setReadAccess(ini.getString(section, "r", "")); //$NON-NLS-1$
    	this.setWriteAccess(ini.getString(section, "w", "")); //$NON-NLS-1$
        
    	this.email = ini.getString(section, "eMail", "");
    	this.phone = ini.getString(section, "phone", "");
    	this.notify = ini.getBoolean(section, "notify", false);
    }
    
    public AccessEntry(AccessEntry source){
    	copyFrom(source);
    }
    
    public void copyFrom(AccessEntry source){
    	
        // new String throws NullPointerException if the source's name, password, note, email or
        // phone is null; only the two lists may be null.
        this.userName = new String(source.userName);
        this.password = new String(source.password);
        this.level = source.level;
        this.note = new String(source.note);
        if(source.readAccess==null) this.readAccess=null;
        else this.readAccess= new String(source.readAccess);
        if(source.writeAccess==null) this.writeAccess=null;
        else this.writeAccess = new String(source.writeAccess);
        this.email = new String(source.email);
        this.phone = new String(source.phone);
        this.notify = source.notify;
    }
    
    
    public void saveTo(IniFile ini){
 	   String section = app.core.AccessEntry.PREFIX+this.getName();
 	   // A list is written only when its getter returns non-null, so admins and no-access users
 	   // get no r or w key and limited users no w key.
 	   String readListAsString = this.getReadAccess();
 	   String writeListAsString = this.getWriteAccess();
 	  if(readListAsString!=null)ini.setString(section, "r", readListAsString); //$NON-NLS-1$
       if(writeListAsString!=null)ini.setString(section, "w", writeListAsString); //$NON-NLS-1$
       
 	   ini.setString(section, "pwd", this.getPassword()); //$NON-NLS-1$
 	   ini.setInt(section, "lvl", this.getLevel()); //$NON-NLS-1$
       
 	  if(this.email.length()>0){
 		 ini.setString(section, "eMail", this.email); //$NON-NLS-1$
 		 ini.setBoolean(section, "notify", this.notify); //$NON-NLS-1$
 	  }
 	  if(this.phone.length()>0) ini.setString(section, "phone", this.phone); //$NON-NLS-1$
     }
    
    
    //factory methods
    public static AccessEntry newAnonymous(){
    	AccessEntry e = new AccessEntry();
    	// Limited level with ALL_TOKEN reads every file but writes none, since checkAccess
    	// consults only the read list for limited users.
    	e.userName=ANONYMOUS_NAME;
    	e.level=LEVEL_LIMITED;
    	e.readAccess= ALL_TOKEN;
    	return e;
    }
    
    public static AccessEntry newAdmin(){
    	AccessEntry e = new AccessEntry();
    	e.userName=ADMIN_NAME;
    	e.level=LEVEL_ADMIN;
    	return e;
    }
    
    // ------------------------------------------------
    /**
     * @param	file
     */
    private boolean canRead(String file){
    	// A null or empty list grants nothing; a list that is exactly ALL_TOKEN grants every file.
    	if(this.readAccess==null) return false;
    	if(this.readAccess.length()==0) return false;
    	
    	if(this.readAccess.compareTo(ALL_TOKEN)==0){
    		return true;
    	}
    	// The name is wrapped as |name| before searching, so in the list "|ab|c|" the file "b" is
    	// not found while "c" is.
    	if(readAccess.indexOf(this.normalize(file))!=-1){
    		return true;
    	}
        return false;
    }
 
    
    /**
     *
     * @param	file
     */
    private boolean canWrite(String file){
    	if(this.writeAccess==null) return false;
    	if(this.writeAccess.length()==0) return false;
    	
    	if(this.writeAccess.compareTo(ALL_TOKEN)==0){
    		return true;
    	}
    	if(writeAccess.indexOf(this.normalize(file))!=-1){
    		return true;
    	}
        return false;
    }
    
    private String getReadAccess() {
        // admin and users without access have no read list
        if (level==LEVEL_ADMIN | level==LEVEL_NONE) return null;
        if (readAccess==null) return null;
        return new String(readAccess);
    }


    public void addReadEntry(String file) {
    	file = file.trim().toLowerCase();
        if (canRead(file)) return;
        // Nothing is added when the list is ALL_TOKEN or the user is an admin, since hasAllRead is
        // true for both.
        if (hasAllRead()) return;
        // Appending relies on the list ending in |: "|a|" plus "b" gives "|a|b", which normalize
        // closes to "|a|b|"; the empty list "||" is replaced rather than extended.
        if (this.readAccess==null) this.readAccess= this.normalize(file);
        else if (this.readAccess.equalsIgnoreCase("||")){ //$NON-NLS-1$
            this.readAccess = this.normalize(file);
        } else {
            this.readAccess = this.normalize(this.readAccess+file);
        }
    }


    public void removeReadEntry(String file) {
    	file = file.trim().toLowerCase();
        // Only entries canRead finds are removed; ALL_TOKEN lists and admins are left untouched.
        if(!canRead(file)){
        	return;
        }
        if (hasAllRead()) return;

       	String subString = this.normalize(file);
      	int start = readAccess.indexOf(subString);
     	if(start==-1) return;
       	// The cut keeps the entry's closing |: removing "b" from "|a|b|c|" finds "|b|" at 2 and
       	// joins "|a" with "|c|" into "|a|c|"; removing the only entry of "|a|" leaves "|", which
       	// normalize turns into "||".
       	this.readAccess = readAccess.substring(0, start)+ readAccess.substring(start+ subString.length() -1);
       	readAccess = this.normalize(this.readAccess);
    }
    

    /**
     * @param readAccessParam to set
     */
    public void setReadAccess(String readAccessParam) {
    	// Admins and no-access users never keep a read list; for other levels a null argument
    	// throws NullPointerException at compareTo.
    	if ((this.level==LEVEL_ADMIN | this.level==LEVEL_NONE)){
    		this.readAccess = null;
    		return;	
    	} 
    	
    	// ALL_TOKEN is stored as-is, not normalized, because canRead and hasAllRead compare the
    	// whole list against it.
    	if(readAccessParam.compareTo(ALL_TOKEN)==0)  this.readAccess = ALL_TOKEN;
    	else this.readAccess = new String(this.normalize(readAccessParam));
        return;
    }
    
    private String getWriteAccess() {
        // admin, limited users and users without access have no write list
        if (level==LEVEL_ADMIN | level==LEVEL_NONE | level==LEVEL_LIMITED) return null;
        if (writeAccess==null) return null;
        return new String(writeAccess);
    }

    /**
     * @param writeAccessParam to set
     */
    public void setWriteAccess(String writeAccessParam) {
    	// Only LEVEL_MEMBER keeps a write list; at member level a null argument throws
    	// NullPointerException.
    	if ((this.level==LEVEL_ADMIN | this.level==LEVEL_LIMITED | this.level==LEVEL_NONE)){
    		this.writeAccess = null;
    		return;	
    	} 
    	
    	if(writeAccessParam.compareTo(ALL_TOKEN)==0)  this.writeAccess = ALL_TOKEN; 
    	else this.writeAccess = new String(this.normalize(writeAccessParam));
        return;
    }
    
    public boolean hasAllRead(){
    	// Admins read everything; members and limited users only when the read list is exactly
    	// ALL_TOKEN.
    	if (level==LEVEL_ADMIN) return true;
    	else if (level==LEVEL_MEMBER){
    		if(readAccess==null)return false;
    	}else if (level==LEVEL_LIMITED){
    		if(readAccess==null) return false;
    	} else if (level==LEVEL_NONE) return false;
    	
    	if(readAccess.compareTo(ALL_TOKEN)==0) return true;
    	return false;
    	
    }
    
    public boolean isAnonymous(){
    	// Compared case-sensitively, unlike hasName, which ignores case.
    	if(this.userName.compareTo(ANONYMOUS_NAME)==0)return true;
    	return false;
    }
    // ------------------------------------------------
      
    /** formats the access list in lower case and enclosed in |
     * @param list
     * @return
     */
    private String normalize(String list){
    	// Examples: "" becomes "||", "a|b" becomes "|a|b|", and "|" passes both checks unchanged,
    	// so the last check turns it into "||".
    	list = list.toLowerCase();
    	if(list.length()==0) list="||"; //$NON-NLS-1$
        if(!list.startsWith("|")){ //$NON-NLS-1$
        	list = '|' + list;
        }
        if(!list.endsWith("|")){ //$NON-NLS-1$
        	list = list+'|';
        }
        if(list.equalsIgnoreCase("|")){ //$NON-NLS-1$
        	list = "||"; //$NON-NLS-1$
        }
    	return list;
    	
    }

 
    /**
     * @param userName to set
     */
    public void setName(String userName) {
        this.userName = userName;
    }
    
    /**
     * @return userName
     */
    public String getName() {
        return this.userName;
    }
 
    /**
     * @param password to set
     */
    public void setPassword(String password) {
        this.password = password ;
    }

    /**
     * @return password
     */
    public String getPassword() {
        return this.password;
    }

    /**
     * @param note to set
     */
    public void setNote(String note) {
        this.note  = note;
    }

	/**
	 * @return note
	 */
	public String getNote() {
	    return this.note;
	}
	
	/**
	 * @return email
	 */
	public String getEmail() {
	    return this.email;
	}
	
	public String getPhone() {
		return this.phone;		
	}

	/**
	 * @param level to set
	 */
	public void setLevel(int level) {
	    // The lists are not touched here, so after a level change they stay in place while the
	    // getters and checkAccess filter by the new level.
	    this.level  = level;
	}

	/**
	 * @return level
	 */
	public int getLevel() {
	    return this.level;
	}
	
	/** checks access level of the current user for the given file
    *
    * @param	filename
    * @return
    */
   public int checkAccess(String filename) {
	   // Lowercased before the two suffixes are stripped, so the name matches the lower-case lists
	   // without the zip extension or FileRecord.fileSuffix.
	   filename = filename.toLowerCase();
       filename=FileUtil.stripSuffix(filename, ZipExtractor.ZIP_EXTENSION);
       filename=FileUtil.stripSuffix(filename, FileRecord.fileSuffix);
	  
	   if (level==LEVEL_ADMIN) return ACCESS_FULL;
       else if (level==LEVEL_MEMBER){
           // Members get ACCESS_FULL from the write list even when the file is absent from the
           // read list.
           if (canWrite(filename)) return ACCESS_FULL;
           if (canRead(filename)) return ACCESS_READ;
           return ACCESS_DENIED;
       } else if (level==LEVEL_LIMITED) {
    	   if (canRead(filename)) return ACCESS_READ;
           return ACCESS_DENIED;    	   
       } else { //LEVEL_NONE
           return ACCESS_DENIED;
       }
   }
   
   public boolean isSameUser(AccessEntry user){
   	if(user==null)return false;
   	return this.hasName(user.getName());
   }

   public boolean hasName(String name1){

       if (this.userName.compareToIgnoreCase(name1)==0){
          return true;
      } else {
          return false;
      }
  }

   public boolean matchesLogin(AccessEntry aUser) {
       if (aUser==null) return false;
   	if(isSameUser(aUser)){
   		// The password must match exactly, case included, while the name match ignores case.
   		if(this.password.equals(aUser.getPassword())){
   			return true;
   		}
   	}
   	return false;
   }

   public boolean isAdmin() {
       if(this.getLevel()==AccessEntry.LEVEL_ADMIN){
       	return true;
       }
       return false;
   }
}
