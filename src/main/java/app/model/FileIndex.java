/*
 * A list of FileRecord entries built from FTP directory-listing events and tied to an
 * FtpJobManager for the current account and its local directory. addOrUpdate merges each listing
 * line by name. syncSelection marks the entries whose files already exist locally, and deleteStale
 * removes local files that no ZIP entry accounts for. filter returns the ZIP entries visible under
 * an AccessEntry. syncSelection and deleteStale return at once when the manager has no account.
 */
package app.model;

import app.core.AccessEntry;
import app.util.FileUtil;

import ipworks.FtpDirListEvent;

import java.util.Vector;

public class FileIndex extends Vector {
	
	private FtpJobManager manager;
	
	public FileIndex(FtpJobManager manager) {
		this.manager = manager;
	}
	
	
	// clear list and sync selection with local files
	public void reset() {
		removeAllElements();
		syncSelection();
	}

	
	/*
	 * sync with directory files that were downloaded earlier  
	 */
	public void syncSelection(){
		// check download selection if any
		if (! manager.hasAccount()){
			return;
		}
		String dir = manager.getAccountDirectory();
		String accountKey = manager.getCurrentAccount().getKeyPrefix();
		String files[] = FileUtil.listFileNames(dir);
		
		// deselect all
		for (int i = 0; i < size(); i++){
			getEntry(i).selected = false;
		}
		
		// select already downloaded files
		for (int i = 0; i < files.length; i++){
			// A file on disk selects a record only if its name matches and the record's account
			// key prefix equals the current one; each match also reloads its saved time from
			// LocalSync.
			FileRecord fr = findByNameAndAccount(FileUtil.getFileName(files[i]), accountKey);
			if (fr != null){
				fr.refreshSavedTime(manager.getLocalSync());
				fr.selected = true;
			}
		}
	}
	

	public void deleteStale() {
		// find out which file should be on disk
		if (! manager.hasAccount()){
			return;
		}
		
		String dir = manager.getAccountDirectory();
		String files[] = FileUtil.listFileNames(dir);
		// Names to keep: each ZIP entry's file name, plus the local file's original name for
		// selected ZIP entries that have a local file.
		Vector preserve = new Vector();
		for (int i = 0; i < size(); i++){
			FileRecord fr = getEntry(i);
			if (fr.isType(FileRecord.TYPE_ZIP)){
				preserve.add(fr.getFileName());
				if (fr.selected && fr.getLocalFile() != null){
					preserve.add(fr.getLocalFile().getOriginalName());
				}
			}
		}
		
		// delete stale files
		for (int i = 0; i < files.length; i++){
			String fileName = files[i];
			boolean bPreserve = false;
			for (int j = 0; j < preserve.size(); j++){
				// The match ignores case, so "Report" on disk is kept for an entry named "report".
				if (fileName.equalsIgnoreCase((String)preserve.elementAt(j))){
					bPreserve = true;
				}
			}
			// An unpreserved file is deleted if it ends with app.core.FileRecord.fileSuffix
			// (ignoring case) or getDownloadedFile recognises it; the single | evaluates both
			// checks.
			if ((! bPreserve) && (FileUtil.endsWithIgnoreCase(fileName, app.core.FileRecord.fileSuffix)
					| (manager.getFtpParameters().getDownloadedFile(manager.getPrefsPath(), fileName) != null))){
				FileUtil.deleteFile(dir + fileName);
			}
		}
	}


	public FileRecord getEntry(int i){
		return (FileRecord)elementAt(i);
	}
	
	/**
	 * Looks up by the name with its zip extension stripped, then refreshes the match in place or
	 * appends a new record. Returns the existing record, or null when a new one was added.
	 */
	public synchronized FileRecord addOrUpdate(FtpDirListEvent evt) {
		// cut filename
		FileRecord fr = findByFileName(FileUtil.stripExtension(evt.fileName, "zip")); //$NON-NLS-1$
		
		if (fr != null){
			fr.update(evt);
		} else {
			add( new FileRecord(manager, evt) );
		}
		
		return fr;
	}
	
	/**
	 * Returns the first match in list order, ignoring case, or null; a null name never matches.
	 */
	public FileRecord findByFileName(String fileName){
		for (int i = 0; i < size(); i++){
			if (getEntry(i).isNamed(fileName)){
				return getEntry(i);
			}
		}
		return null;
	}
	
	public FileRecord findByNameAndAccount(String fileName, String accountKey){
		for (int i = 0; i < size(); i++){
			if (getEntry(i).matches(fileName, accountKey)){
				return getEntry(i);
			}
		}
		return null;
	}


	/**
	 * Only ZIP entries are considered. With bHighlighted set, entries not marked updated are
	 * dropped. Admins see entries with FULL or READ access; everyone else sees only FULL.
	 */
	public FileRecord[] filter(AccessEntry access,
								 boolean bAdmin, boolean bHighlighted){
		Vector l = new Vector();
		
		for (int i = 0; i < size(); i++){
			FileRecord fr = getEntry(i);
			if (fr.isType(FileRecord.TYPE_ZIP)){
				int allow = access.checkAccess(fr.getFileName());
				boolean bAdd = false;
				
				// check highlight and access
				if (bHighlighted && (!fr.updated)){
					bAdd = false;
				} else if (bAdmin){
					bAdd |= (allow == AccessEntry.ACCESS_FULL);
					bAdd |= (allow == AccessEntry.ACCESS_READ);
				} else {
					bAdd = (allow == AccessEntry.ACCESS_FULL);
				}
				
				if (bAdd){
					l.add(fr);
				}
			}
		}
		// The array is sized to the matches, so it is empty rather than null when nothing passes.
		FileRecord[] fr = new FileRecord[l.size()];
		l.copyInto(fr);
		return fr;
	}


	public String toString(){
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size(); i++){
			sb.append(getEntry(i));
			sb.append('\n');
		}
		return sb.toString();
	}
}
