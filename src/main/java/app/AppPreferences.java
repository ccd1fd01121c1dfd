/*
 * Wraps a Settings store with typed getters and setters, each bound to a fixed section such as
 * "Preferences", "Launch", "Registration", "PlugIns", "FTP" or "EMail". The constructor also runs
 * startup checks in a fixed order. It can end the process if the data folder cannot be written or
 * a setup marker file is found, then updates derived values and plug-in state. Most setters only
 * change the store in memory. Only some methods call flush, so callers that need a change saved
 * must call flushPreferences or a method that flushes.
 */
package app;

import app.activation.ui.Settings;
import app.context.ScriptRunner;
import app.util.FileUtil;
import app.util.IniFile;
import app.util.OptionsPanel;
import app.util.ZipExtractor;
import ipas.AppConstants;
import school.account.AccountSetupDialog;

import java.awt.Frame;
import java.io.File;
import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Application Preference Configurator
 * Manages application preferences.
 */

public class AppPreferences
{
   /**
    * Shared by every method; all reads and writes go through it, and getPrefStore hands the same
    * instance to callers.
    */
   private Settings prefStore;
   /**
    * Supplies the path resolver (data, lessons and lib folders) and the display manager (mode,
    * kiosk flag, applying settings).
    */
   private PlaybackController appContext;
   /**
    * Owner for every dialog shown here; passed straight to JOptionPane and the setup dialogs.
    */
   private Frame parentFrame;

/**
 * Load application settings.
 */

public AppPreferences(Frame parent, PlaybackController appContext, Settings p)
   {
   prefStore = p;
   this.appContext = appContext;
   parentFrame = parent;
   // Order matters: the write test runs first so nothing is written to a folder that cannot be
   // written, and checkInstallState may show dialogs and call System.exit before any later step
   // runs.
   checkWritePermission();
   checkInstallState();

   // The expiry stored here is not flushed by itself; the flush at the end of syncPlugIns saves it
   // along with the plug-in changes.
   recordLatestFolderTime();

   // Synchronize known plug-ins with installation.
   syncPlugIns();

   // In kiosk mode the standard plug-in archive is unpacked on each start while it exists;
   // installPlugIn deletes it after extraction, so later starts find nothing and return false.
   if (appContext.getDisplayManager().isKioskMode())
      installPlugIn(AppConstants.STANDARD_PLUGIN);

   // The constructor never calls saveInstallTimestamp, so this branch repeats on every start until
   // something else records the current timestamp.
   if (isInstallTimestampStale())
   {
      prefStore.setActive(appContext.getPathResolver().getSetupKey(), true);
      appContext.getDisplayManager().applySettings(prefStore);
   }
   }

/**
 * Test for write permission - inform user if writing is not permitted.
 */

public void checkWritePermission()
   {
   // Returns at once when the store reports it can write; otherwise the user sees the data folder
   // path and the JVM exits with status 0.
   if (prefStore.testWrite() == true)
      return;

   JOptionPane.showMessageDialog(parentFrame,
      "Your computer's OS configuration is preventing you from writing to " +
      "programs data folder.\n\nContact your computer's administrator to " +
      "increase your user privileges for this folder:\n      \"" +
      appContext.getPathResolver().getUserDataDir() + "\"",
      "Permission to write needed...", JOptionPane.ERROR_MESSAGE);

   System.exit(0);
   }

private void syncPlugIns()
  {
  // Each block makes the stored plug-in state match whether the named package is present. It
  // enables missing entries and removes entries for absent packages, and leaves matching ones
  // untouched so their stored hash is not rewritten.
  if (ScriptRunner.hasPackage("ipas.ppt"))
    {
    if (isPlugInEnabled(AppConstants.PPT_PLUGIN) == false)
      enablePlugIn(AppConstants.PPT_PLUGIN);
    }
  else
    if (isPlugInEnabled(AppConstants.PPT_PLUGIN))
      disablePlugIn(AppConstants.PPT_PLUGIN);

  if (ScriptRunner.hasPackage("ipas.smict"))
    {
    if (isPlugInEnabled(AppConstants.SMICT_PLUGIN) == false)
      enablePlugIn(AppConstants.SMICT_PLUGIN);
    }
  else
    if (isPlugInEnabled(AppConstants.SMICT_PLUGIN))
      disablePlugIn(AppConstants.SMICT_PLUGIN);

  if (ScriptRunner.hasPackage("ipas.vBook"))
    {
    if (isPlugInEnabled(AppConstants.VBOOK_PLUGIN) == false)
      enablePlugIn(AppConstants.VBOOK_PLUGIN);
    }
  else
    if (isPlugInEnabled(AppConstants.VBOOK_PLUGIN))
      disablePlugIn(AppConstants.VBOOK_PLUGIN);

  // The only flush in the constructor's path when no setup marker file exists, so it also saves
  // the e-mail expiry and any keys changed by checkInstallState.
  prefStore.flush();
  }

public void setLabLogIn(boolean status)
   {
   setPreferenceBoolean("LabLogIn", status);
   }

public boolean isLabLogIn()
   {
   return getPreferenceBoolean("LabLogIn", false);
   }

/**
 * Check initial startup conditions
 */

public void checkInstallState()
   {
   // Three cases. If the password-setup marker exists, it is either cleaned up when an FTP account
   // already exists or drives the lab wizard. If only the setup-complete marker exists, lab mode
   // is set, the marker is deleted and the process exits. With neither file, only the offline
   // import runs.
   File passwordSetupFile = new File(AppConstants.PASSWORD_SETUP_FILE);
   File setupCompleteFile = new File(AppConstants.SETUP_COMPLETE_FILE);

   // Check for current password setup
   if (passwordSetupFile.exists() == true)
      {
      // Account already set - setup file is no longer needed
      if (hasFtpAccount() == true)
         {
         passwordSetupFile.delete();
         // Clearing the flag lets the options panel show again if a password-setup file appears
         // later.
         prefStore.removeKey("Preferences", "TempPasswordAskedForLab");
         }
      else
         {
         // These keys are not flushed here; the flush in syncPlugIns, called next by the
         // constructor, saves them.
         setLabLogIn(true); // Initial state is as a lab
         setPreferenceBoolean("UseStudentManagerPassword", false);

         // Password setup wizard for lab installation
         if (getPreferenceBoolean("TempPasswordAskedForLab", false) == false)
            {
            (new OptionsPanel(parentFrame, prefStore)).setVisible(true);
            }
         // Set after the check so the options panel appears only on the first pass; the account
         // dialog below still shows on every start while the marker file remains and no account is
         // set.
         setPreferenceBoolean("TempPasswordAskedForLab", true);

         // Account setup dialog for lab installation
         (new AccountSetupDialog(parentFrame, appContext)).setVisible(true);
         }
      }

   // Check for completed setup
   else if (setupCompleteFile.exists() == true)
      {
      setLabLogIn(true); // Initial state is as a lab
      setPreferenceBoolean("UseStudentManagerPassword", true);
      // Flushed before the message and exit because System.exit below would otherwise drop these
      // keys.
      prefStore.flush();

      // Inform teacher that second installation stage is required
      JOptionPane.showMessageDialog(parentFrame, "Installation setup is " +
         "complete.\n\nPassword protection and assignment linking for this " +
         "installation of iPAS will be\nsetup by the iPAS Teacher Software " +
         "after the first assignment schedule is created.",
         "iPAS Security", JOptionPane.INFORMATION_MESSAGE);

      setupCompleteFile.delete();

      // Runs before exit because the final call at the end of this method is never reached on this
      // branch; it flushes on its own.
      importOfflineSettings();

      System.exit(0);
      }

   importOfflineSettings();
   }

/**
 * Look for offline installation settings for Teacher
 */

private void importOfflineSettings()
   {
   // Test if password protection in use
   if (getPreferenceBoolean("UseStudentManagerPassword", false) == false)
      return;

   // Does INI file exist?
   String filePath = prefStore.getString("FTP", "OfflineSettings", null);
   // Returns without change unless password protection is on, an "OfflineSettings" path is stored
   // under "FTP", and that file exists.
   if (filePath == null)
      return;

   // Does file within defined path exists?
   File inputFile = new File(filePath);
   if (inputFile.exists() == false)
      return;

   // Retrieve setting - password outside of lab installation wizard.
   IniFile iniFile = new IniFile(filePath);
   String password = iniFile.getString("User", "p", null);
   String question = iniFile.getString("User", "q", null);
   String answer   = iniFile.getString("User", "a", null);

   // Each value is copied only when the INI file has it, so a missing "q" keeps the stored
   // question instead of erasing it.
   if (password != null)
      prefStore.setString("User", "p", password);
   if (question != null)
      prefStore.setString("User", "q", question);
   if (answer != null)
      prefStore.setString("User", "a", answer);

   prefStore.flush();
   }

/**
 * True if it is time to check the web for a new update version.
 */

public boolean isUpdateCheckDue()
   {
   // Checks are on by default. With no "NextUpdate" stored the default is epoch 0, so the first
   // call after enabling always reports a check is due.
   if (getPreferenceBoolean("CheckUpdates", true) == false)
      return false;

   Timestamp nextUpdate = prefStore.getTimestamp("Preferences",
      "NextUpdate", new Timestamp(0));
   Timestamp nowDate = new Timestamp(System.currentTimeMillis());

   return nowDate.after(nextUpdate);
   }

/**
 * Schedule next update check.
 */

public void scheduleUpdateCheck(float days)
   {
   // A negative interval turns checks off instead of scheduling. Zero schedules the check for now,
   // so it is due on the next call. Both paths reach the flush below.
   if (days < 0)
      setCheckUpdates(false);
   else
      {
      // The float product is narrowed to int. Float.intValue saturates at Integer.MAX_VALUE, so
      // any product beyond about 2.1 billion milliseconds is capped there instead of wrapping
      // negative.
      int millis = (new Float(
         (float)AppConstants.MILLIS_PER_DAY * days)).intValue();
      Timestamp nextUpdate = new Timestamp(System.currentTimeMillis() + millis);
      prefStore.setTimestamp("Preferences", "NextUpdate", nextUpdate);
      }
   prefStore.flush();
   }

public void scheduleUpdateCheckFromPrefs()
   {
   // The stored interval is an int number of days, widened to float for scheduleUpdateCheck.
   scheduleUpdateCheck(getPreferenceInt("CheckUpdateInterval", AppConstants.DEFAULT_UPDATE_INTERVAL));
   }

public void setCheckUpdates(boolean status)
   {
   setPreferenceBoolean("CheckUpdates", status);
   }

public void setPreferenceBoolean(String key, boolean value)
   {
   prefStore.setBoolean("Preferences", key, value);
   }

public void setPreferenceInt(String key, int value)
   {
   prefStore.setInt("Preferences", key, value);
   }

public void setPreferenceString(String key, String value)
   {
   prefStore.setString("Preferences", key, value);
   }

public void setPreferenceStrings(String key, String[] value)
   {
   prefStore.setStringArray("Preferences", key, value);
   }

public String[] getPreferenceStrings(String key)
   {
   return prefStore.getStringArray("Preferences", key);
   }

public String getPreferenceString(String key, String defaultValue)
   {
   return prefStore.getString("Preferences", key, defaultValue);
   }

public boolean getPreferenceBoolean(String key, boolean defaultValue)
   {
   return prefStore.getBoolean("Preferences", key, defaultValue);
   }

public int getPreferenceInt(String key, int defaultValue)
   {
   return prefStore.getInt("Preferences", key, defaultValue);
   }

// APPLICATION LIFE PREFERENCES
//-----------------------------//

public Timestamp getLaunchTime()
   {
   // Never recorded yet reads as epoch 0, so callers can compare against it without a null check.
   return prefStore.getTimestamp("Launch", "Time", new Timestamp(0));
   }

public void recordLaunchTime()
   {
   prefStore.setTimestamp("Launch", "Time",
      new Timestamp(System.currentTimeMillis()));
   }

public void clearLaunchTime()
   {
   prefStore.removeKey("Launch", "Time");
   }

public boolean isRedirectTo(String key)
   {
   // An unset redirect reads as "INITIAL". The match ignores case, so isRedirectTo("initial") is
   // true on a fresh store.
   return prefStore.getString("Launch", "Redirect", "INITIAL").
      equalsIgnoreCase(key);
   }

public void setRedirect(String value)
   {
   prefStore.setString("Launch", "Redirect", value);
   }

public void incrementLaunchRuns()
   {
   // Read-modify-write with no flush; the count is saved only when something else flushes.
   int runs = prefStore.getInt("Launch", "Runs", 0);
   runs += 1;
   prefStore.setInt("Launch", "Runs", runs);
   }

public boolean hasLaunchRuns()
   {
   if (prefStore.getInt("Launch", "Runs", 0) > 0)
      return true;
   return false;
   }

// REGISTRATION PREFERENCES
//-------------------------//

public boolean isRegistrationSent()
    {
    return prefStore.getBoolean("Registration", "Sent", false);
    }

public void setRegistrationString(String key, String value)
   {
    prefStore.setString("Registration", key, value);
    }

public void setRegistrationBoolean(String key, boolean value)
   {
   prefStore.setBoolean("Registration", key, value);
   }

public void setRegistrationTime(String key, Timestamp value)
   {
   prefStore.setTimestamp("Registration", key, value);
   }

public String getRegistrationString(String key, String defaultValue)
   {
    return prefStore.getString("Registration", key, defaultValue);
    }

public boolean getRegistrationBoolean(String key, boolean defaultValue)
   {
   return prefStore.getBoolean("Registration", key, defaultValue);
   }

public Timestamp getRegistrationTime(String key, Timestamp defaultValue)
   {
   return prefStore.getTimestamp("Registration", key, defaultValue);
   }

public void clearRegistration(String key)
   {
   prefStore.removeKey("Registration", key);
   }

// RECENT PATH PREFERENCES
//------------------------//

public String getRecentPath(String key, String defaultValue)
   {
   return prefStore.getString("Recent Paths", key, defaultValue);
   }

public void setRecentPath(String key, String value)
   {
   prefStore.setString("Recent Paths", key, value);
   }

// PLUG-IN PREFERENCES
//--------------------//

// Derive a hash code from the plug-in name and the license serial number.
private int computeLicenseHash(String pluginName)
   {
   // The two checksums are summed. Because the serial number is part of the sum, changing
   // "Licensing/SN" makes every stored plug-in value stop matching.
   return Settings.checksum(pluginName) +
      + Settings.checksum(prefStore.getString("Licensing", "SN", ""));
   }

public boolean isPlugInEnabled(String name)
   {
   // Note: the stored value no longer matches if the serial number has changed.

   // Zero is returned when not found
   if (prefStore.getInt("PlugIns", name, 0) == computeLicenseHash(name))
      return true;
   else
      return false;
   }

public String[] getEnabledPlugIns()
   {
   // The fixed label is always the first entry, so the result is never empty. Stored keys follow
   // in the order getKeys returns them.
   Vector plugIns = new Vector();

   // Standard plug-in toolset is always listed.
   plugIns.addElement("Standard Plug-In Tool Set");

   String[] keys = prefStore.getKeys("PlugIns");
   if (keys != null)
      {
      String key;
      for (int keyNum = 0; keyNum < keys.length; keyNum++)
         {
         key = keys[keyNum];
         // The same hash test as isPlugInEnabled, so keys whose stored value no longer matches
         // stay in the store but are left out of the list.
         if (prefStore.getInt("PlugIns", key, 0) == computeLicenseHash(key))
            plugIns.add(key);
         }
      }
   String[] plugInList = new String[plugIns.size()];
   plugIns.copyInto(plugInList);
   return plugInList;
   }

public void enablePlugIn(String name)
   {
   // Stores the hash instead of a plain flag; isPlugInEnabled later recomputes and compares it.
   prefStore.setInt("PlugIns", name, computeLicenseHash(name));
   }

public void disablePlugIn(String name)
   {
   prefStore.removeKey("PlugIns", name);
   }


/**
 * Find the latest modified folder in the programs folder (except
 * "Custom Lessons") and derive the e-mail expiration date from it.
 */

private void recordLatestFolderTime()
   {
   // Stays 0 unless at least one qualifying folder is seen. A missing lessons folder (listFiles
   // returns null) or one holding only files leaves the e-mail expiry unchanged.
   long lastModified = 0;
   long modified;

   // Find all directories in programs folder and record latest modified time.
   File dir = new File(appContext.getPathResolver().getLessonsDir());

   File[] files = dir.listFiles();
   if (files != null)
      {
      for (int fileNum = 0; fileNum < files.length; fileNum++)
         {
         if (files[fileNum].isDirectory() == false)
            continue;

         // The name test ignores case, so "custom lessons" is skipped too; plain files were
         // skipped above.
         if (files[fileNum].getName().equalsIgnoreCase("Custom Lessons"))
            continue;

         modified = files[fileNum].lastModified();
         if (modified > lastModified)
            lastModified = modified;
         }
      }

   // Example: if the latest folder was modified at time T, the stored expiry is T plus 365 days,
   // computed in long to avoid int overflow.
   if (lastModified != 0)
      {
      // Update expiration date to 1 year after modified date.
      prefStore.setLong("EMail", "EXP",
         lastModified + (AppConstants.MILLIS_PER_DAY * 365L));
      }
   }

// EMAIL PREFERENCES
//------------------//

public String getEMailString(String key, String defaultValue)
   {
   return prefStore.getString("EMail", key, defaultValue);
   }

public void setEMailString(String key, String value)
   {
   prefStore.setString("EMail", key, value);
   }

public void incrementEMailCount()
   {
   int count = prefStore.getInt("EMail", "Count", 0);
   count++;
   prefStore.setInt("EMail", "Count", count);
   // Unlike most setters here, the incremented count is flushed at once.
   prefStore.flush();
   }

// FTP PREFERENCES
//----------------//

public String getFtpUserDomain()
   {
   String account = prefStore.getString("FTP", "Account", null);
   if (account == null)
      return null;
   // Returns the text after the first '.'. For a stored value "smith.school.org" the result is
   // "school.org"; with no '.' indexOf gives -1 and the whole value is returned.
   return account.substring(account.indexOf('.') + 1);
   }

public String getFtpAccountName()
   {
   String account = prefStore.getString("FTP", "Account", null);
   if (account == null)
      return null;
   // Returns the text before the first '.', e.g. "smith" for "smith.school.org".
   return account.substring(0, account.indexOf('.'));
   }

public String getDecryptedFtpAccountIfSet()
   {
   if (hasFtpAccount())
      return getDecryptedFtpAccount();
   else
      return null;
   }

public String getDecryptedFtpAccount()
   {
   String account = prefStore.getString("FTP", "Account", null);

   if (account == null)
      return null;
   else
      return FileUtil.decrypt(account);
   }

public boolean hasFtpAccount()
   {
   // True only when an account is stored and FileUtil.decrypt returns non-null for it.
   if (getDecryptedFtpAccount() == null)
      return false;
   else
      return true;
   }

public void setFtpAccount(String name, String domain, boolean lockedToSchool)
   {
   // The non-short-circuit | evaluates both tests, which is harmless for plain null checks. Either
   // part missing clears the account.
   if (name == null | domain == null)
      clearFtpAccount();
   else
      prefStore.setString("FTP", "Account", name.trim() + '.' + domain.trim());
   // Runs on both branches, so after clearing, the home directory is set from a null account
   // value.
   setHomeDirectory(getDecryptedFtpAccount());
   prefStore.setBoolean("FTP", "SchoolLock", lockedToSchool);
   }

public void setFtpAccountNoLock(String name, String domain)
   {
   setFtpAccount(name, domain, false);
   }

public boolean isFtpSchoolLocked()
   {
   return prefStore.getBoolean("FTP", "SchoolLock", false);
   }

public void clearFtpAccount()
   {
   prefStore.removeKey("FTP", "Account");
   }

public void setFtpUser(String s)
   {
   prefStore.setString("FTP", "User", s);
   }

public void setFtpPassword(String s)
   {
   prefStore.setString("FTP", "Password", s);
   }

public String getFtpUser()
   {
   return prefStore.getString("FTP", "User", "");
   }

public String getFtpPassword()
   {
   return prefStore.getString("FTP", "Password", "");
   }

public void setFtpAutoFillPassword(boolean value)
   {
   prefStore.setBoolean("FTP", "AutoFillPassword", value);
   }

public void setFtpSid(String sid)
   {
   prefStore.setString("FTP", "SID", sid);
   }

public String getFtpSid()
   {
   return prefStore.getString("FTP", "SID", "aa");
   }

public String getOfflineMirrorPath()
   {
   String mirror = prefStore.getString("FTP", "OfflineMirror", null);
   if (mirror == null)
      return null;
   // The stored mirror is appended directly to the user data folder path, so it must not begin
   // with a separator unless the folder path lacks a trailing one.
   return appContext.getPathResolver().getUserDataDir() + mirror;
   }

public boolean hasOfflineMirror()
   {
   if (getOfflineMirrorPath() == null)
      return false;
   else
      return true;
   }

public void setHomeDirectory(String s)
   {
   prefStore.setString("Accounts", "home1", s);
   }

public void recordAssignCheck(String name)
   {
   String key = "LastAssignCheck:" + name;
   Timestamp time = new Timestamp(System.currentTimeMillis());
   prefStore.setTimestamp("FTP", key, time);
   }

public Timestamp getLastAssignCheck(String name)
   {
   String key = "LastAssignCheck:" + name;
   // A name never checked before reports the current time, so it looks just checked rather than
   // long overdue.
   Timestamp defaultTime = new Timestamp(System.currentTimeMillis());
   return prefStore.getTimestamp("FTP", key, defaultTime);
   }

// ANALYSIS STATS
//---------------//

public String getAnalyzerString(String key, String defaultValue)
   {
   return prefStore.getString("Analyzers", key, defaultValue);
   }

public int getAnalyzerInt(String key, int defaultValue)
   {
   return prefStore.getInt("Analyzers", key, defaultValue);
   }

public boolean getAnalyzerBoolean(String key, boolean defaultValue)
   {
   return prefStore.getBoolean("Analyzers", key, defaultValue);
   }

public boolean isSelfTestEnabled()
   {
   return prefStore.getBoolean("Analyzers", "SelfTest", false);
   }

// Publisher root domain and path joined by '/'.
public String getPublisherUrl()
   {
   // With neither value stored, the result is just "/".
   return prefStore.getString("VBook", "PublisherRootDomain", "") + '/' +
      prefStore.getString("VBook", "PublisherRootPath", "");
   }

private String applyMasterSwitches(String url)
   {
   // Master switch values are read but not used; the URL is returned as is.
   prefStore.getString("MasterSwitches", "IP", null);

   prefStore.getString("MasterSwitches", "Host", null);

   return url;
   }

public String getEnhancementInfoUrl()
   {
   return applyMasterSwitches(
      "http://www.vendor.example/3DPPT/EnhancementInformation.htm");
   }

public String getMarchPadHelpUrl()
   {
   return applyMasterSwitches("http://www.vendor.example/3DPPT/MarchPadHelp.htm");
   }

public String getKeyPadHelpUrl()
   {
   return applyMasterSwitches("http://www.vendor.example/3DPPT/KeyPadHelp.htm");
   }


// GENERAL APPLICATION PREFERENCES
//--------------------------------//

public boolean isBetaBuild()
   {
   // Any positive "BetaBuild" value counts; 0, negative or unset means a release build.
   if (prefStore.getInt("Version", "BetaBuild", 0) > 0)
      return true;
   else
      return false;
   }

public static boolean isJava16OrLater()
   {
   // This is a plain string comparison, not a numeric one. "1.5.0_22" sorts below "1.6.0" and
   // gives false, while "11.0.2" gives true because '1' sorts after '.' at the second character.
   if (System.getProperty("java.version").compareTo("1.6.0") >= 0)
      return true;
   else
      return false;
   }


public String getAppTitle()
   {
   // READ_ONLY_MODE and any other mode fall through to the default title.
   if (appContext.getDisplayManager().getMode() == Settings.MARCH_PAD_MODE)
      return AppConstants.APP_TITLE_MARCH_PAD;
   else if (appContext.getDisplayManager().getMode() == Settings.KEY_PAD_MODE)
      return AppConstants.APP_TITLE_KEY_PAD;
   else
      return AppConstants.APP_TITLE_DEFAULT;
   }

/**
 * Host (with trailing '/') that serves the help guide pages.
 */
public String getHost()
   {
   return prefStore.getString("Preferences", "Host", "");
   }

public boolean isTestingEnabled(String feature)
   {
   return prefStore.getBoolean("Testing", feature, false);
   }

public boolean isReadOnlyMode()
   {
   if (appContext.getDisplayManager().getMode() == Settings.READ_ONLY_MODE)
      return true;
   return false;
   }

public boolean installPlugIn(String name)
   {
   try
      {
      // The archive path is PLUGIN_PREFIX joined directly to the name; a missing archive returns
      // false without touching the lessons folder.
      String plugIn = AppConstants.PLUGIN_PREFIX + name;
      if (FileUtil.fileExists(plugIn) == false)
         return false;

      ZipExtractor unzip = new ZipExtractor();
      unzip.extract(plugIn, appContext.getPathResolver().getLessonsDir());
      // Deleting the archive after extraction stops a later call from unpacking it again. Any
      // exception in these steps, including this deletion, returns false even when extraction
      // already finished.
      FileUtil.deleteFile(plugIn);
      return true;
      }
   catch (Exception any)
      {
      return false;
      }
   }

public boolean isInstallTimestampStale()
   {
    File fileTimestamp = new File(
      appContext.getPathResolver().getLibDir() + "install.timestamp");
    // A missing marker file always counts as stale, whatever is stored.
    if (fileTimestamp.exists() == false)
       return true;

   long timestampValue = fileTimestamp.lastModified();
   // Stale when the file's modification time differs from the saved one; the default of -1 means a
   // never-saved value also counts as stale.
   if (timestampValue != prefStore.getLong("Version", "install.timestamp", -1))
      return true;
   else
      return false;
   }

public void saveInstallTimestamp()
   {
   File fileTimestamp = new File(
      appContext.getPathResolver().getLibDir() + "install.timestamp");

   // File.lastModified gives 0 for a missing file, so 0 is stored then; isInstallTimestampStale
   // still reports stale because it tests for the file first.
   long timestampValue = fileTimestamp.lastModified();
   prefStore.setLong("Version", "install.timestamp", timestampValue);
   prefStore.flush();
   }

public String[] getProxySettings()
   {
      return  prefStore.getStringArray( "Preferences", "Proxy" );
   }

public float getRecordingSampleRate()
   {
   // The stored value is an int, widened to float on return.
   return prefStore.getInt("Players", "RecordingSampleRate", 22050);
   }

public int getVideoBufferSize()
   {
   return prefStore.getInt("Players", "VideoBufferSize", 9000);
   }

public void flushPreferences()
   {
   prefStore.flush();
   }

public Settings getPrefStore()
   {
   return prefStore;
   }

}
