package app.model;

import app.core.Account;
import app.core.AccessEntry;
import app.core.Messages;
import app.core.SiteConfig;
import app.util.FileUtil;

import java.io.File;

/**
 * A list of all messages that can change the mode of an ftp session.
 * Note the irregular val assignments
 */
public class ConnectDialogs {

   /**
    * isType compares these with ==, so every KIND value must stay distinct; 3 is not assigned to
    * any kind.
    */
   public static int KIND_NONE = 0;
   public static int KIND_SESSION = 1;
   public static int KIND_CHANGE = 2;
   public static int KIND_REMOTE_FILE = 4;
   public static int KIND_DIRECTORY = 5;
   public static int KIND_UPLOAD = 6;
   public static int KIND_TASK = 7;
   public static int KIND_GREETING = 8;
   public static int KIND_FILE_LINK = 9;
   public static int KIND_LIST_HEADER = 10;
   public static int KIND_SIZE_HEADER = 11;
   public static int KIND_PARENT = 12;
   public static int KIND_MARK_13 = 13;
   public static int KIND_MARK_14 = 14;
   public static int KIND_MARK_15 = 15;
   public static int KIND_ERROR = 16;
   public static int KIND_NOTICE = 17;
   public static int KIND_SIMPLE = 18;
   public static int KIND_MARK_19 = 19;
   public static int KIND_STATUS = 20;
   public static int KIND_MESSAGE = 21;
   /**
    * SUBTYPE_ONE/SUBTYPE_A and SUBTYPE_TWO/SUBTYPE_B share the values 1 and 2, so a stored subtype
    * cannot tell which pair set it.
    */
   public static int SUBTYPE_ONE = 1;
   public static int SUBTYPE_TWO = 2;
   public static int SUBTYPE_A = 1;
   public static int SUBTYPE_B = 2;

   long idHash;            // used to match a dialog with a dialog in an ftp task
   int type = KIND_NONE;   // what do we want from the ftp reply
   int subtype;            // special handling of the entry

   app.core.FileRecord source = null;   // file currently being processed
   boolean complete;        // true to target local file after completion
   String localPath = null; // path to file
   String remotePath = null;// path to file on remote host
   String targetPath = null;// path for retry operation
   String fileName = null;  // name of filename to create
   Account parent;          // group only for re-directories
   AccessEntry task = null;     // task only for file-group saves
   boolean listed = true;   // true to show in downloads list
   boolean allowWrite = true;   // ok to write remote access files
   boolean allowRead = true;    // ok to read remote access files
   boolean allowDelete = true; // ok to delete the source file
   boolean allowOverwrite = true; // ok to overwrite existing files
   String replyCode = null;     // code we expect to receive
   String message = null;       // message to display
   int extraA = 0;
   int extraC = 0;
   int expectedReplies = 0; // number of reply lines remaining
   
   //--------------------------------------------------------------------
   // Constructors
   //-------------------------------------------------------------------- 

   public ConnectDialogs() {
      // Object identity hash, since this class does not override hashCode; it is not guaranteed
      // unique across dialogs.
      idHash = hashCode();
   }

   public ConnectDialogs(int type, String msg) {
      this();
      this.type = type;
      message = msg;
   }

   //--------------------------------------------------------------------
   // Factory Methods
   //--------------------------------------------------------------------
   private static boolean endsWithSeparator(String st) {
      // Checks both slash styles plus the platform separator, so a path ends with a separator on
      // any platform; all three tests always run.
      return st.endsWith("/")|st.endsWith("\\")|st.endsWith(File.separator);
   }

   /**
    * create reply from putfile that did not create a dialog
    * @param ftpTask
    * @param msg
    * @param complete
    */
   public static ConnectDialogs createReply(FtpJobManager ftpTask, String msg, boolean complete) {
      // The session dialog is built with complete=false; the reply code and count are then reset
      // from the complete flag given here.
      ConnectDialogs dlg = ConnectDialogs.createSession(ftpTask, msg);
      dlg.complete = complete;
      // A completed transfer waits for one "226" line; otherwise it waits for one "250" line.
      if (dlg.complete) {
         dlg.replyCode = "226";
         dlg.expectedReplies = 1;
      } else {
         dlg.replyCode = "250";
         dlg.expectedReplies = 1;
      }
      return dlg;
   }

   public static ConnectDialogs createSession(FtpJobManager ftpTask, String msg) {
      // A null parent leaves remotePath unset there, so it is filled in just below.
      ConnectDialogs dlg = ConnectDialogs.createForAccount(ftpTask, null, false, false, msg);
      SiteConfig parms = ftpTask.getFtpParameters();
      // E.g. remoteRootDir "/data" and separator "/" give "/data/".
      dlg.remotePath = parms.remoteRootDir + parms.ftpPathSeparator;
      // Replaces KIND_REMOTE_FILE from createForAccount.
      dlg.type = KIND_SESSION;
      return dlg;
   }

   /**
    * create reply for group upload on succcess
    * @param ftpTask
    * @param parent
    * @param isValDlg
    * @param msg
    * @param complete
    */
   public static ConnectDialogs createForAccount(FtpJobManager ftpTask, Account parent, boolean isValDlg, boolean complete, String msg) {
      ConnectDialogs dlg;
      if (isValDlg) {
         dlg = new ConnectDialogs(KIND_DIRECTORY, msg);
      } else {
         dlg = new ConnectDialogs(KIND_REMOTE_FILE, msg);
      }
      // Without a parent account, remotePath stays null.
      if (parent != null) {
         SiteConfig parms = ftpTask.getFtpParameters();
         dlg.remotePath = parms.remoteRootDir + parms.ftpPathSeparator;
         // Directory dialogs stop at the root; file dialogs add the account folder, e.g. "/data/"
         // + key + "/".
         if (!isValDlg) {
            dlg.remotePath += parent.getSanitizedKey() + parms.ftpPathSeparator;
         }
         dlg.parent = parent;
      }
      dlg.complete = complete;
      if (dlg.complete) {
         dlg.replyCode = "226";
         dlg.expectedReplies = 1;
      } else {
         dlg.replyCode = "250";
         dlg.expectedReplies = 1;
      }
      return dlg;
   }

   /**
    * create a named file entry to appear in the ftp files list after completion
    * @param name                   name to target file on the host system
    * @param localName           path to local file to be transmitted
    * @param audit                  true to show completed uploads in ftp screen
    * @param msg
    * @param complete	true to mark item as listed
    */
   public static ConnectDialogs createFileEntry(String name, String localName, boolean audit, String msg, boolean complete) {
      String st;
      // The name is joined only when localName is a directory ending in a separator: "/tmp/" +
      // "a.txt" gives "/tmp/a.txt", while "/tmp/x.bin" is kept as is. A null name skips the
      // separator test.
      if (name != null && endsWithSeparator(localName)) {
         st = localName + name;
      } else {
         st = localName;
      }
      ConnectDialogs dlg = new ConnectDialogs(KIND_FILE_LINK, msg);
      dlg.localPath = st;
      dlg.fileName = FileUtil.getFileName(name);
      dlg.listed = complete;     // item will display in dirListing
      dlg.allowWrite = audit;    // item can write entry into dirListing
      dlg.subtype = SUBTYPE_A;
      dlg.replyCode = "226";
      dlg.expectedReplies = 1;
      return dlg;
   }

   /**
    * create named file for downloads list
    * @param cacheEntry
    * @param target
    * @param msg
    * @param audit
    */
   public static ConnectDialogs createForInstance(app.core.FileRecord cacheEntry, String target, boolean audit, String msg) {
      // target + original name usually does not end in a separator, so the sanitized name is used
      // only as fileName, not in localPath.
      ConnectDialogs dlg = ConnectDialogs.createFileEntry(
              cacheEntry.getSanitizedName(),
              target + cacheEntry.getOriginalName(),
              audit, msg, true);
      dlg.source = cacheEntry;
      return dlg;
   }
   
   /**
    * create named file for downloads list -used for error reporting
    * @param ftp
    * @param cacheEntry
    * @param msg
    * @param audit
    */
   public static ConnectDialogs createForRecord(FtpJobManager ftp, FileRecord cacheEntry, boolean audit, String msg) {
      String target = ftp.buildAccountPath(cacheEntry.getAccount()) + cacheEntry.getFileName();
      ConnectDialogs dlg = ConnectDialogs.createFileEntry(
              cacheEntry.getFileName(),
              target, audit, msg, true);
      // Overrides KIND_FILE_LINK; the subtype stays SUBTYPE_A.
      dlg.type = KIND_PARENT;  // show up in list
      return dlg;
   }

   /**
    * create upload with target directory assignment
    * @param localName         path to local file to be transferred
    * @param target                 path to directory on host to receive the file
    * @param name                  name to target file on the host system
    * @param audit                  true to allow read access
    * @param listed   true to allow overwrite
    * @param msg
    */
   public static ConnectDialogs createDirEntry(String localName, String target, String name,
           boolean audit, boolean listed, String msg){
      ConnectDialogs dlg = new ConnectDialogs(KIND_UPLOAD, msg);
      dlg.localPath = localName;
      dlg.fileName = FileUtil.getFileName(name);
      dlg.targetPath = target;
      dlg.allowRead = audit;        // allow audit of overwrite action
      dlg.allowOverwrite = listed;   // on overwrite action
      dlg.subtype = SUBTYPE_B;
      dlg.replyCode = "250";
      dlg.expectedReplies = 1;
      return dlg;
   }


   /**
    * create special file name entry defined by a remote access file
    * @param cacheEntry
    * @param task         description of special purpose file to upload
    * @param msg            ui message
    */
   public static ConnectDialogs createForTask(app.core.FileRecord cacheEntry, AccessEntry task, String msg) {
      String name = cacheEntry.getFileName();
      // The remote target directory is given as the bare file name, and the local file is read
      // from the store root.
      ConnectDialogs dlg = ConnectDialogs.createDirEntry(
              cacheEntry.store.getAccountDirectory() + name,
              name, name, true, true, msg);
      dlg.source = cacheEntry;
      dlg.task = task;
      dlg.type = KIND_TASK;
      return dlg;
   }

   /**
    * create entry for the account prefs file
    * @param ftpTask
    */
   public static ConnectDialogs createGreeting(FtpJobManager ftpTask) {
      String name = ftpTask.getFtpParameters().accountPrefsFileName;
      // allowRead is false for the account prefs upload; overwrite is allowed.
      ConnectDialogs dlg = ConnectDialogs.createDirEntry(
              ftpTask.getTempPath() + name, name, name, false, true,
              Messages.getString("FTPTask.0"));
      dlg.type = KIND_GREETING;
      return dlg;
   }

   /**
    * create entry for the system prefs file
    * @param ftpTask
    */
   public static ConnectDialogs createListHeader(FtpJobManager ftpTask) {
      String name = ftpTask.getFtpParameters().systemPrefsFileName;
      ConnectDialogs dlg = ConnectDialogs.createFileEntry(name, ftpTask.getTempPath(), true, Messages.getString("FTPTask.1"), true);
      dlg.type = KIND_LIST_HEADER;
      // true is already the field default; it is set again explicitly.
      dlg.allowOverwrite = true;
      return dlg;
   }

   /**
    * create entry for the account prefs file in the temp folder
    * @param ftpTask
    */
   public static ConnectDialogs createSizeHeader(FtpJobManager ftpTask) {
      String accountPrefs = ftpTask.getFtpParameters().accountPrefsFileName;
      ConnectDialogs dlg = ConnectDialogs.createFileEntry(accountPrefs, ftpTask.getTempPath(), true,
              Messages.getString("FTPTask.2"), true);
      dlg.type = KIND_SIZE_HEADER;
      dlg.allowOverwrite = true;
      return dlg;
   }

   public static ConnectDialogs createError(String srcPath, String targetPath, boolean retry, String msg) {
      ConnectDialogs dlg = new ConnectDialogs(KIND_ERROR, msg);
      dlg.localPath = srcPath;
      dlg.targetPath = targetPath;
      dlg.allowDelete = retry;
      return dlg;
   }

   public static ConnectDialogs createNotice(String msg, boolean retry, String text) {
      ConnectDialogs dlg = new ConnectDialogs(KIND_NOTICE, text);
      dlg.localPath = msg;
      dlg.allowDelete = retry;
      return dlg;
   }

   public static ConnectDialogs createSimple(String fileName, boolean allowWrite, String text) {
      ConnectDialogs dlg = new ConnectDialogs(KIND_SIMPLE, text);
      dlg.fileName = FileUtil.getFileName(fileName);
      dlg.allowDelete = allowWrite;
      return dlg;
   }

   public static ConnectDialogs createStatus(String text) {
      return new ConnectDialogs(KIND_STATUS, text);
   }

   public static ConnectDialogs createMessage(String text) {
      return new ConnectDialogs(KIND_MESSAGE, text);
   }
   
  //--------------------------------------------------------------------
  //
  //-------------------------------------------------------------------- 
	/**
	 * check received reply
	 * @param txData							server reply to match/expect
	 * @return true to detroy dialog
	 */
	public boolean consumeReply(String txData) {
		// A dialog with no expected code never consumes a reply.
		if (replyCode == null) return false;
		// This is a prefix match, so continuation lines such as "226-..." that start with the code
		// also count.
		if (txData.startsWith(replyCode)) {
			// A matching reply mentioning "Quotas" is not counted toward expectedReplies.
			if (txData.contains("Quotas")) return false;  // do not consume
			--expectedReplies;
			// With expectedReplies at 0, the first matching reply already ends the dialog.
			if (expectedReplies <= 0) {
				return true;  // active to destroy
			}				
		}
		return false;  // not our reply
	}

   public boolean isType(int type) {
      if (this.type == type)
         return true;
      return false;
   }

   public String getLocalPath() {
      return localPath;
   }

   public String getFileName() {
      return fileName;
   }

   public boolean hasSource() {
      if (source != null)
         return true;
      return false;
   }

}
