package app.model;

import app.core.AccessList;
import app.util.CardStringUtil;
import app.util.IniFile;

import java.io.IOException;
import java.sql.Timestamp;

public class AccountPrefs extends IniFile {

   private AccessList store = new AccessList();
   private String accountName = null;

   
   public AccountPrefs() {
      super();
   }
   
   public AccountPrefs(String accountName, String path) {
      super(path);
      this.accountName = accountName;
      // The access list is read from this file's contents, so it reflects the file as loaded.
      store.loadFrom(this);
   }

   /**
    * check name is account name
    * @param name
    */
   public boolean isNamed(String name) {
      return accountName.equalsIgnoreCase(name);
   }
   
   public boolean hasOperatorMessage() {
      if (getString("Account","OperatorMessage","").length()>0) return true;
      return false;
   }
   
   public String getOperatorMessage() {
      // '|' in the stored message stands for a line break.
      return getString("Account","OperatorMessage","").replace('|', '\n');
   }
   
   /**
    * get the valid serial number for this account
    * @return 
    */
   public String getSerialNumber() {
      return getString("Account", "SN", "");
   }

   public boolean isAccountExpired() {
      // With no Created entry the account counts from time 0, so any nonzero limit reports it
      // expired.
      Timestamp created = getTimestamp("Account", "Created", new Timestamp(0));
      int validityMonths = getInt("Limits", "AccountExpire", 0);
      if (validityMonths == 0)
         return false;  // no expire set
      long duration = validityMonths * CardStringUtil.UNIT_MILLIS;
      long now = System.currentTimeMillis();
      if ((created.getTime() + duration) < now) {
         return true;
      }
      return false;
   }

  public boolean isStatusGood() {
    // Case-insensitive prefix test, so "Good" followed by any text passes.
    return getString("Account", "Status", "").toLowerCase().startsWith("good");
  }
  
  public boolean isStatusExpired() {
     return getString("Account", "Status", "").toLowerCase().startsWith("expired");
  }
  /**
    * check reported device serial against this account's serial
    * @return                 true if match
    */
   public boolean matchesSerial(String deviceSN) {
      // An empty device serial matches every account.
      if (deviceSN.length() == 0) {
         return true;
      }
      return getSerialNumber().equalsIgnoreCase(deviceSN);
   }
   
   /**
    * read automatic max file count from account prefs
    * @return      maximum file count, 0 if not set
    */
   public int getMaximumFiles() {
      int count = getInt("Limits", "MaximumFiles", 0);
      return count;
   }


   public String getValidCids() {
      return getString("Install", "ValidCIDs", "").toUpperCase();
   }

   /**
    * check reported cid against this account's valid cids
    * @return                 true if match
    */
   public boolean isCidValid(String cid) {
      // An empty cid is accepted without consulting the list.
      if (cid.length() == 0) {
         return true;
      }

      String cids = getValidCids();

      if (cid.equalsIgnoreCase("000")) {
         return true;
      }

      if (cids.indexOf(cid) != -1) {
         return true;
      }

      return false;
   }

   //--------------------------------------------------------------------
   // "PPT:GRP" section holds the group entries of this account
   //--------------------------------------------------------------------
   /**
    * get the first group value stored under a key
    * @param key        alpha-numeric string to match in properties
    * @return           first value or null if none
    */
   public String getGroupCode(String key) {
      // Group values by position: 0 code, 1 label, 2 maximum, 3 current count, 4 status.
      String[] values = getStringArray("PPT:GRP", key);
      if (values.length == 0) return null;
      return values[0];
   }

   /**
    * get the second group value stored under a key
    * @param key        alpha-numeric string to match in properties
    * @return           second value or null if none
    */
   public String getGroupLabel(String key) {
      String[] values = getStringArray("PPT:GRP", key);
      if (values.length == 0) return null;
      return values[1];
   }

   /**
    * increment the number of entries that are present
    * @param key
    */
   public void incrementGroupCount(String key) {
      String[] values = getStringArray("PPT:GRP", key);
      if (values.length<4) return;  //invalid entry
      // The count must be numeric, or parseInt throws NumberFormatException.
      int val = Integer.parseInt(values[3]);
      ++val;
      values[3] = Integer.toString(val);
      // The whole value array is written back with only the count changed.
      setStringArray("PPT:GRP", key, values);
   }

      /**
    * is this group valid for use
    * @param key
    */
   public boolean isGroupOk(String key) {
      String[] values = getStringArray("PPT:GRP", key);
      if (values.length < 5) return false;  //invalid entry
      return values[4].equalsIgnoreCase("OK");
   }

   /**
    * get the number of entries that are present
    * @param key
    */
   public String getGroupProgress(String key) {
      String[] values = getStringArray("PPT:GRP", key);
      if (values.length < 4) return "";  //invalid entry
      StringBuilder builder = new StringBuilder();
      builder.append(values[3]);
      builder.append(" of ");
      // E.g. values[2] "10" and values[3] "3" give "3 of 10".
      builder.append(values[2]);
      return builder.toString();
   }

   /**
    * get the number of entries that remain
    * @param key
    */
   public int getGroupRemaining(String key) {
      String[] values = getStringArray("PPT:GRP", key);
      // A missing or short entry reports 0 remaining, so isGroupFull treats it as full.
      if (values.length < 4) return 0;  //invalid entry
      int max = Integer.parseInt(values[2]);
      int cnt = Integer.parseInt(values[3]);
      return max - cnt;
   }

    /**
    * true if no entries remain
    * @param key
    */
   public boolean isGroupFull(String key) {
      if (getGroupRemaining(key) <= 0) return true;
      return false;
   }

   public AccessList getStore() {
      return store;
   }
   
   /**
    * update last upload time and access settings, then save
    * @throws BusyException
    */
   public void saveAccount() throws BusyException {
      setTimestamp("Account", "LastUpload", new Timestamp(System.currentTimeMillis()));
      store.saveTo(this);
      try {
         save();
      } catch (IOException iox) {
         throw new BusyException("Unable to save account settings.", BusyException.ERROR_SAVE);
      }
   }
   
   /**
    * update version number of app currently operating on this account
    * @param version
    * @throws BusyException
    */
   public void updateAppVersion(String version) throws BusyException {
      String oldVer = getString("Install", "AppVer", null);
      if (oldVer == null) {
         setString("Install", "AppVer", version);
      } else {
         // compare and use latst
         if (version.compareToIgnoreCase(oldVer) > 0) {
            setString("Install", "AppVer", version);
         }
      }
      // Always saves, which also refreshes LastUpload even when the version did not change.
      saveAccount(); // force save
   }
   

}
