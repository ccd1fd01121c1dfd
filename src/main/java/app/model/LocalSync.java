package app.model;

import app.util.FileUtil;
import app.util.IniFile;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * This object maintains the linkage between the local store version for each
 * uploaded entry on the server.
 */
public class LocalSync extends IniFile {
   
   FtpJobManager owner = null;

/**
 * create a new iniFile and initialize contents
 * @param owner job manager supplying the local root
 * @throws BusyException to abort operation
 */
public LocalSync(FtpJobManager owner) throws BusyException {
  // The local root must end in a separator, because the file name is appended directly.
  super(owner.getLocalRoot() + "versions.txt");
  this.owner=owner;
  updateVersionFile();
}

   private void updateVersionFile() throws BusyException {
      //-----------------------------------------+
      // Version   FileRecord        version     |
      // Download  fileName           stamp      | obsolete
      // download.stsmps                         |
      //-----------------------------------------+
      try { 
         // A file without IniFileVer reads as 0 and goes through the one-time migration.
         int ver = getInt("Properties", "IniFileVer", 0);
         if (ver == 0) {  // promote to local v1 format
            // Without a job account there is no prefix to rekey with, so the file is left at
            // version 0 and the migration runs again next time.
            if (owner.getJobAccount() == null)
               return;
            setInt("Properties","IniFileVer", 1);  // update to version 1
            String prefix = owner.getJobAccount().getKeyPrefix();

            String keys[] = getKeys("Download");

            // copy the Tags from file to store
            for (int jx = 0; jx < keys.length; jx++) {
               String name = keys[jx];
               // Each old "Download" entry moves to "Version" under "prefix:key", keeping its
               // stored value.
               setInt("Version", prefix + ":" + FileUtil.stripSuffix(name, app.core.FileRecord.fileSuffix),
                  getInt("Download", name, 0));
            }
            removeSection("Download");
            // import and delete the stamps file if it exists
            File stampFile = new File(owner.getLocalRoot() + "download.stamps");
            if (!stampFile.exists())
               return;
            DataInputStream stampIs = new DataInputStream(
               new FileInputStream(stampFile));
            // Stamps file layout: a short count, then that many pairs of UTF strings (file name,
            // time).
            short cnt = stampIs.readShort(); // object count
            String fn;
            String stamp;
            for (int ix = 0; ix < cnt; ix++) {
               fn = stampIs.readUTF(); // filename
               stamp = stampIs.readUTF(); // deletion time
               setString("Time", prefix + ":" + fn, stamp);
            }
            stampIs.close();
            stampFile.delete();
         }
         save();
      } catch (Exception ior) {
         // Any failure, I/O or otherwise, is reported as a version-update error.
         throw new BusyException("Unable to updateVersionFile",
                                BusyException.ERROR_VERSION_UPDATE);
      }
   }
   
   
 public void pruneTimes(FileIndex cacheStore, String prefix) {
   // remove all tags that are missing
   String[] keys = getKeys("Time");
   // Only keys with this account's prefix are ever removed; other accounts' stamps survive.
   String preString = prefix + ":";
   for (int jx = 0; jx < keys.length; jx++) {
      String fn = keys[jx];
      boolean found = false;
      for (int ix = 0; ix < cacheStore.size() && found == false; ix++) {
         FileRecord entry = cacheStore.getEntry(ix);
         // Entries not marked updated do not keep their key, so their stamps are pruned.
         if (!entry.updated) continue;
         // find the file index entry for the supplied keys
         if (fn.equalsIgnoreCase(prefix + ":" + entry.getFileName()))
            found = true;
      }
      if (!found) // then remove the tag
        if (fn.startsWith(preString)) removeKey("Time", fn);
   }
   try {
      // Writes only when something changed; save failures are ignored.
      if (isModified()) save();  // update the store
   } catch (IOException iox) {
      // ignored
   }
 }
 
   /**
    * update the logged download time stamp
    * @param prefix                account prefix
    * @param cacheStore            index to register
    */
   public void saveTimes(String prefix, FileIndex cacheStore) {
      FileRecord cacheEntry;
      for (int ix = 0; ix < cacheStore.size(); ix++) {
         cacheEntry = cacheStore.getEntry(ix);
         // Entries without a saved time keep whatever stamp is already stored.
         if (cacheEntry.getSavedTime() != null) {
            setString("Time", prefix+":"+cacheEntry.getFileName(), cacheEntry.getSavedTime());
         }
      }
      try {
         save();
      } catch (IOException iox) {
         // ignored
      }
   }

   /**
    * save the downloaded version for comparison
    * @param cacheEntry
    */
   public void saveVersion(app.core.FileRecord cacheEntry) {
      setLong("Version", cacheEntry.getStoreKey(), cacheEntry.getVersion());
      try {
         // Saved on every call; a failed save leaves the change in memory only.
         save();
      } catch (IOException iox) {
        // ignored
      }
   }

   /**
    * get raw stored version for external comparison
    * @param cacheEntry       the file being interrogated
    * @return                 stored version, 0 if none
    */
   public long getVersion(app.core.FileRecord cacheEntry) {
      return getLong("Version", cacheEntry.getStoreKey(), 0L);
   }

   /**
    * determine if the file has been synchronized to this version
    * @param cacheEntry       the file being interrogated
    * @return                 true if stored version matches
    */
   public boolean isVersionCurrent(app.core.FileRecord cacheEntry) {
      long stamp = getVersion(cacheEntry);
      // 0 means nothing stored, so a file whose real version is 0 is never current.
      if (stamp == 0)
         return false;
      if (cacheEntry.getVersion() == stamp)
         return true;
      return false;
   }

   /**
    * determine if the file is newer than the synchronized version
    *
    * @param cacheEntry       the file being interrogated
    * @return                 true if file version is newer
    */
   public boolean hasNewerVersion(app.core.FileRecord cacheEntry) {
      long stamp = getVersion(cacheEntry);
      // if file version is newer than download version, return true
      if (cacheEntry.getVersion() > stamp) {
         return true;
      }
      return false;
   }

   public String getTimeStamp(FileRecord cacheEntry) {
      // The key must match the "prefix:fileName" form written by saveTimes; returns null if
      // absent.
      return getString("Time", cacheEntry.getAccount().getKeyPrefix()+":"+cacheEntry.getFileName(), null);
   }
}
