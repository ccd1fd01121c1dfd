/*
 * One remote file seen in an FTP directory listing, with its account, local copy and selection
 * state. The listing constructor strips a zip extension from the name and classifies the file as
 * EXISTING, ZIP or PLAIN. It then loads the saved time from LocalSync and copies the listing
 * fields through update, which also parses the listing time to milliseconds. select stores the
 * current listing time as the saved time. isUnchanged reports a selected record whose two times
 * still agree, and deleteLocal removes the local copy and clears both selection and saved time.
 */
package app.model;

import app.core.Account;
import app.util.FileUtil;

import ipworks.FtpDirListEvent;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class FileRecord {

	/**
	 * Type codes assigned by typeOf and tested through isType.
	 */
	public static int TYPE_PLAIN = 0;
	public static int TYPE_EXISTING = 1;
	public static int TYPE_ZIP = 2;
	public static int TYPE_DIRECTORY = 3;
	
	// save params
	private	Account	account;
	private FtpJobManager manager;
	/**
	 * Set by every update from a listing; FileIndex.filter uses it to keep only highlighted
	 * entries.
	 */
	public	boolean updated = false;
	/**
	 * Set by select and by FileIndex.syncSelection, cleared by deleteLocal.
	 */
	public	boolean	selected = false;
	
	// ftp parameters
	private	int		type = TYPE_PLAIN;
	private String	dirEntry = null;
	private long	size = 0;
	private String	fileTime = null;
	private long	timestamp = 0;
	private boolean	directory = false; 
						
	// ldsync: saved parameters
	private String	savedTime = null;
	
	// local file parameters
	private	String		fileName;
	private String		localDir = null;
	/**
	 * Created only for ZIP entries whose file already exists under localDir, or by openLocal.
	 */
	private app.core.FileRecord localFile = null;
	
	
	
	
	// construct saved record
	public FileRecord(FtpJobManager manager){
		this.manager = manager;
	}

	
	// construct new record from directory listing
	public FileRecord(FtpJobManager manager, FtpDirListEvent evt){
		this(manager);
		
		// set maintenance parameters
		fileName = FileUtil.stripExtension(evt.fileName, "zip"); //$NON-NLS-1$
		account = manager.getCurrentAccount();
		type = typeOf(manager, fileName);
		// buildAccountPath takes the account, so account is assigned first; later paths join
		// localDir and fileName with no separator.
		localDir = manager.buildAccountPath(account);
		
		// load saved time if available
		refreshSavedTime(manager.getLocalSync());
		
		// update ftp parameters
		update(evt);
		
		// check if local file exists, and if we can construct it
		String path = localDir + fileName;
		if (type == TYPE_ZIP){
			if (FileUtil.fileExists(path)){
				localFile = new app.core.FileRecord(path); 				
			}
		}
	}
	
	
	public void update(FtpDirListEvent evt){
		dirEntry = evt.dirEntry;
		fileTime = evt.fileTime;
		size = evt.fileSize;
		directory = evt.isDir;
		// Any listing line for this record marks it updated, even if nothing changed.
		updated = true;
		
		timestamp = parseTime(fileTime);
	}

	
	/**
	 * Replaces the local copy from disk; fileName becomes the last component of dir, not of path.
	 * An IOException becomes a BusyException with FILE_ERROR.
	 */
	public void openLocal(String dir, String path)
		throws BusyException{
		try {
			localFile = new app.core.FileRecord(manager, dir, path);
			fileName = new File(dir).getName();
			account = manager.getCurrentAccount();
		} catch(IOException ex){
			throw new BusyException("Unable to open file information.",
					BusyException.FILE_ERROR); //$NON-NLS-1$
		}
	}

	
	
	/**
	 * Maps a three-letter month abbreviation to a Calendar month index, ignoring case; any text
	 * not matched, "dec" included, yields 11.
	 */
	private int monthIndex(String sm){
		if (sm.equalsIgnoreCase("jan")) //$NON-NLS-1$
			return 0;
		if (sm.equalsIgnoreCase("feb")) //$NON-NLS-1$
			return 1;
		if (sm.equalsIgnoreCase("mar")) //$NON-NLS-1$
			return 2;
		if (sm.equalsIgnoreCase("apr")) //$NON-NLS-1$
			return 3;
		if (sm.equalsIgnoreCase("may")) //$NON-NLS-1$
			return 4;
		if (sm.equalsIgnoreCase("jun")) //$NON-NLS-1$
			return 5;
		if (sm.equalsIgnoreCase("jul")) //$NON-NLS-1$
			return 6;
		if (sm.equalsIgnoreCase("aug")) //$NON-NLS-1$
			return 7;
		if (sm.equalsIgnoreCase("sep")) //$NON-NLS-1$
			return 8;
		if (sm.equalsIgnoreCase("oct")) //$NON-NLS-1$
			return 9;
		if (sm.equalsIgnoreCase("nov")) //$NON-NLS-1$
			return 10;
		else
			return 11;
	}
	/**
	 * Month letters sit at 0-2 and the day at 4-5. With a colon, the hour is the two characters
	 * before it, the minute is everything after it, and the year is the current one. Without a
	 * colon, the year is the last four characters and the time is midnight. Any parse failure,
	 * such as a null or short string, is printed and yields the current time.
	 */
	private long parseTime(String sTime){
		int day;
		int month;
		int year;
		int hour = 0;
		int minute = 0;
		Calendar cal = null;
		
		try {
			month = monthIndex(sTime.substring(0,3));
			day = Integer.parseInt(sTime.substring(4,6).trim());
			int idx = sTime.indexOf(":"); //$NON-NLS-1$
			if (idx == -1){
				year = Integer.parseInt(sTime.substring(sTime.length()-4));
				hour = 0;
				minute = 0;
			}else{
				year = Calendar.getInstance().get(Calendar.YEAR);
				hour = Integer.parseInt(sTime.substring(idx-2,idx).trim());
				minute = Integer.parseInt(sTime.substring(idx+1,sTime.length()).trim());
			}
			cal = Calendar.getInstance();
			cal.set(year, month, day, hour, minute);
		} catch(Exception ex){
			ex.printStackTrace();
			return System.currentTimeMillis();
		}
		return cal.getTimeInMillis();
	}	
			
	/**
	 * A name that getDownloadedFile recognises is EXISTING even if it has the ZIP suffix; the
	 * suffix check here is case-sensitive.
	 */
	private static int typeOf(FtpJobManager manager, String fileName){
		if (manager.getFtpParameters().getDownloadedFile(null, fileName) != null){
			return TYPE_EXISTING;
		}
		if (fileName.endsWith(app.core.FileRecord.fileSuffix)){
			return TYPE_ZIP;
		} 
		return TYPE_PLAIN;
	}
	
	
	public boolean isNamed(String fileName){
		if (fileName == null){
			return false;
		} else {
			// Ignores case; a null argument always gives false.
			return this.fileName.equalsIgnoreCase(fileName);
		}
	}
	
	
	public boolean matches(String fileName, String accountKey) {
		if (isNamed(fileName) && 
				account.getKeyPrefix().equalsIgnoreCase(accountKey)) {
			return true;
		} else {
			return false;
		}
	}


	public boolean isType(int type) {
		if (this.type == type) {
			return true;
		} else {
			return false;
		}
	}


	public void setSavedTime(String savedTime){
		this.savedTime = savedTime;
	}
	public void refreshSavedTime(LocalSync ldsync){
		setSavedTime(ldsync.getTimeStamp(this));
	}
	/**
	 * Copies the listing time as the saved time (null if there is none), so isUnchanged holds
	 * until a later listing changes fileTime.
	 */
	public void select(){
		// select entry, save timestamp
		if (fileTime == null){
			setSavedTime(null);
		} else {
			setSavedTime(new String(fileTime));			
		}
		selected = true;
	}

	/**
	 * True only when the record is selected and both times exist and match, ignoring case.
	 */
	public boolean isUnchanged(){
		if (savedTime == null){
			return false;
		}
		if (fileTime == null){
			return false;
		}
		if (! selected){
			return false;
		}
		return savedTime.equalsIgnoreCase(fileTime);
	}
	
	public void deleteLocal(){
		// Joins localDir and fileName directly, as the constructor does.
		FileUtil.deleteFile(localDir + fileName);
		selected = false;
		savedTime = null;
	}

	/**
	 * @return size of the file 
	 */
	public long getSize() {
		return size;
	}
	public String getSavedTime() {
		return savedTime;
	}
	public String getFileName() {
		return fileName;
	}

	/**
	 * @return account associated with the file
	 */
	public Account getAccount() {
		return account;
	}
	
	/**
	 * @return file object
	 */
	public app.core.FileRecord getLocalFile() {
		return localFile;
	}
	
	@Override
	public String toString(){
		return "type:" + type + " dir:" + dirEntry; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
