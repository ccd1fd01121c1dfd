/*
 * Wraps one ".sem" properties file that holds an owner user and location, an upload version and
 * date, a four-slot history, a description and the original file name. Publishing moves a record
 * to an account: it bumps the version, stamps the date, pushes a history line, registers the
 * version with the store's local sync, clears the offline flag and saves the file under that
 * account's folder. Static helpers build and recognise marked names, in which a tag letter before
 * the ".sem" suffix marks executables.
 */
package app.core;

import app.model.FtpJobManager;
import app.util.FileUtil;
import app.util.IniFile;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.DateFormat;

public class FileRecord extends IniFile {

	public static String fileSuffix = ".sem";

	public FtpJobManager store;
	private Account owner = null;

	public FileRecord(String fullPath) {
		super(fullPath);
	}

	/**
	 * The names are written and saved only when the file lacks them, so a record keeps the name it
	 * was first opened with.
	 */
	public FileRecord(FtpJobManager store, String fullPath, String originalName) throws IOException {
		super();
		this.store = store;
		this.owner = store.getCurrentAccount();
		open(fullPath);
		if (getString("Properties","ownersOriginalName",null) == null) {
			String origName = FileUtil.stripSuffix(originalName,FileRecord.fileSuffix);
			String sanatName = FileUtil.sanitizeName(origName);
			setString("Properties","ownersOriginalName",origName);
			setString("Properties","ownersSanatizedName",sanatName);
			save();
		}
	}

	public void saveTo(String fullPath) throws IOException {
		super.saveAs(fullPath);
	}

	public String getOwnerUser() {
		return getString("Access","User","");
	}

	public String getOwnerLocation() {
		return getString("Access","Loc","");
	}

	public boolean matchesUserAndLocation(String user, String location) {
		if (
			(this.getOwnerUser().compareToIgnoreCase(user) == 0) &&
			(this.getOwnerLocation().compareToIgnoreCase(location) == 0)
		) {
			return true;
		}
		return false;
	}

	public boolean isOwnedBy(AccessEntry who) {
		return matchesUserAndLocation(who.getName(), store.getJobSettings().getFtpLocation());
	}

	public boolean isOffline() {
		return getBoolean("Properties","Offline",false);
	}

	public boolean isWritable() {
		return getBoolean("Access","Writable",true);
	}

	public void recordUpload() {
		setLong("Properties","Ver",getVersion() + 1L);
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// Timestamp.toString starts with "yyyy-mm-dd hh:mm", so the first 16 characters keep the
		// date and time to the minute.
		setString("Properties","UploadDate",now.toString().substring(0,16));
		setTimestamp("Properties","UploadStamp",now);
	}

	/**
	 * Rolls the four slots: the new entry goes into 1, old 1 into 2, old 2 into 3 and old 3 into
	 * 4, and old 4 is dropped. It reads Ver and UploadDate, so it must follow recordUpload.
	 */
	public void addHistory(AccessEntry who) {
		String ent1 = getString("Hist","1","");
		String ent2 = getString("Hist","2","");
		String ent3 = getString("Hist","3","");
		String ent1_ = ent2;
		String ent2_ = ent1;
		String uploadDate = getString(
			"Properties",
			"UploadDate",
			""
		);
		String version = getString(
			"Properties",
			"Ver", "0"
		);
		String ent4_ = ent3;
		String ent3_ = who.getName() +
				" on " + uploadDate + " v." + version;
		setString("Hist","4",ent4_);
		setString("Hist","3",ent1_);
		setString("Hist","2",ent2_);
		setString("Hist","1",ent3_);

	}

	public long getVersion() {
		return this.getLong("Properties","Ver",0L);
	}

	public String formatUploadDate(int format) {
		DateFormat df = DateFormat.getDateInstance(format);
		Timestamp then = this.getTimestamp("Properties", "UploadStamp", new Timestamp(0L));
		// The epoch default marks a missing stamp, which yields "".
		if (then.getTime() == 0) {
			return "";
		}
		return df.format(new Date(then.getTime()));
	}

	public String getStoreKey() {
		return owner.getKeyPrefix() + ":" + getOriginalName();
	}

	public void register() {
		store.getLocalSync().saveVersion(this);
	}

	public long getStoreIndex() {
		return store.getLocalSync().getVersion(this);
	}

	public boolean isStored() {
		return store.getLocalSync().isVersionCurrent(this);
	}

	public boolean canDownload() {
		return store.getLocalSync().hasNewerVersion(this);
	}

	/*
	** perform the work of changing owner
	** and persisting changes
	*/
	public void publish(Account owner, AccessEntry who) throws IOException {
		// recordUpload runs before addHistory so that the history line carries the new version and
		// date. The owner is set before the save because the target path is built from it.
		this.owner = owner;
		recordUpload();
		addHistory(who);
		register();
		removeKey(
			"Properties",
			"Offline"
		);
		this.saveTo(this.store.buildAccountPath(owner) + getFileName());
	}

	/**
	 * Unmarked names are normalised first, so "report.sem" becomes "report.o0.sem" with tag 'o'
	 * and tests false; only an 'x' tag six characters from the end counts.
	 */
	public static boolean isExecutableName(String who) {
		String name = normalizeName(who);
		int length = name.length();
		try {
			if (name.charAt(length - 6) == 'x') {
				return true;
			}
			return false;
		}
		catch (Exception e) {
			return false;
		}
	}

	public boolean isExecutable() {
		return FileRecord.isExecutableName(getFileName());
	}

	public static String normalizeName(String name) {
		return isMarkedName(name) ? name : toMarkedName(name);
	}

	/**
	 * Both "report" and "report.sem" become "report.o0.sem".
	 */
	public static String toMarkedName(String name) {
		/*
		** strip off the suffix if present,
		** then insert a tag and the suffix
		** x = executable
		*/
		StringBuffer b = new StringBuffer(FileUtil.stripSuffix(name,FileRecord.fileSuffix));
		b.append(".o0");
		b.append(FileRecord.fileSuffix);
		return b.toString();
	}

	/**
	 * Requires the ".sem" suffix, a dot seven characters from the end and a tag of x, o or h right
	 * after it, so "a.x0.sem" is marked and "a.sem" is not.
	 */
	public static boolean isMarkedName(String name) {
		int length = name.length();
		if (length < 8)  {
			// shortest marked name looks like X.o0.sem
			return false;
		}
		if (name.endsWith(FileRecord.fileSuffix) == false) {
			return false;
		}
		if (name.charAt(length - 7) != '.') {
			return false;
		}
		char tag = name.charAt(length - 6);
		if (tag == 'x') {
			return true;
		}
		if (tag == 'o') {
			return true;
		}
		if (tag == 'h') {
			return true;
		}
		return false;
	}

	public String getFileName() {
		return new File(getFile().getPath()).getName();
	}

	public String getSanitizedName() {
		return getString("Properties","ownersSanatizedName",null);
	}

	public String getOriginalName() {
		return getString("Properties","ownersOriginalName",null);
	}

	public String getDescription() {
		return this.getString(
			"Properties",
			"Desc",
			""
		);
	}

	public void setDescription(String description) {
		this.setString(
			"Properties",
			"Desc",
			description
		);
	}

}
