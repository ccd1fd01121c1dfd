package app.activation.ui;

import app.util.IniFile;
import ipas.AppConstants;

import java.io.IOException;
import java.util.Vector;

/**
 * INI settings that stamp the application version on every open. Listeners are told after each
 * open and after each save that actually writes.
 */
public class Settings
    extends IniFile {
  public static int TYPE_0 = 0;
  public static int TYPE_1 = 1;
  public static int TYPE_2 = 2;
  public static int TYPE_3 = 3;
  public static int TYPE_4 = 4;

  public static int BIT_INSTALLER_CD = 0;
  public static int BIT_MACHINE_LOCK = 1;
  public static int BIT_ACTIVATION = 2;
  public static int BIT_SERIAL = 3;
  public static int BIT_LOCKED = 4;
  public static int STATE_5 = 5;
  public static int STATE_6 = 6;

  public static int READ_ONLY_MODE = 0;
  public static int KEY_PAD_MODE = 1;
  public static int MARCH_PAD_MODE = 2;

  public static int EDITION_ONE = 0;
  public static int EDITION_TWO = 1;
  public static int EDITION_THREE = 2;

  private Vector listeners = new Vector();

  // More bit indexes into the [Licensing] Security string (8 characters, '1' = set; a missing or
  // short string counts every bit as set).
  public static final int INSTALLED_FROM_CD = 5;
  /**
   * CD_INSTALLED_BIT and CD_FLAG are aliases for the same index, 5.
   */
  public static final int CD_INSTALLED_BIT = INSTALLED_FROM_CD;
  public static final int CD_FLAG = INSTALLED_FROM_CD;
  public static final int RESTRICTED_INSTALL = 6;
  public static final int LIMIT_LISTING = 7;

  // Bit indexes into the [Licensing] Restrictions string ('1' = feature restricted).
  public static final int FEATURE_PRINT = 0;
  public static final int FEATURE_SAVE = 1;
  public static final int RESTRICTED = 2;

  // The edition of a copy whose serial prefix names no edition (LicenseManager.getEdition gives
  // -1): a demonstration copy.
  public static final int DEMO = -1;

  /**
   * Opens an INI file, doesn't cause an exception if file is missing.
   */
  public Settings(String iniPath) {
    // A missing or unreadable file leaves the object unopened instead of failing construction.
    try {
      open(iniPath);
    }
    catch (Exception ex) {}
  }

  /**
   * Write probe: bumps Setup/WriteTest, flushes, closes and reads it back. Returns true only if
   * the new value comes back, and false on any IOException.
   */
  public boolean testWrite() {
    try {
      long value = getLong("Setup", "WriteTest", 0);
      value++;
      setLong("Setup", "WriteTest", value);
      flush();
      close();
      if (getInt("Setup", "WriteTest", 0) == value) {
        return true;
      }
    }
    catch (IOException ex1) {}
    return false;
  }

  @Override
  public void open(String iniPath) throws IOException {
    System.out.println("Settings Path: " + iniPath);
    super.open(iniPath);

    // These version keys are rewritten on every open, so they always describe the running build.
    setInt("Version", "AppMinorMinor", AppConstants.APP_MINOR_MINOR);
    setInt("Version", "AppMinor", AppConstants.APP_MINOR);
    setInt("Version", "AppMajor", AppConstants.APP_MAJOR);
    setString("Version", "AppVer", AppConstants.APP_VERSION);
    setString("Version", "AppPaddedVer", AppConstants.APP_PADDED_VERSION);
    setInt("Version", "BetaBuild", AppConstants.BETA_BUILD);

    writeIniVersion();
    notifyListeners();
  }

  @Override
  public void save() throws IOException {
    // An unmodified file is not written, and listeners are not told.
    if (!isModified()) {
      return;
    }
    super.save();
    notifyListeners();
  }

  /**
   * Records the INI file format version.
   */
  void writeIniVersion() {
    setInt("Version", "IniFile", 1);
  }

  /**
   * Ad-hoc checksum of a string.
   * @param s String - value to compute checksum for
   * @return int
   */
  public static int checksum(String s) {
    int len = s.length();
    int checksum = 0;
    for (int i = 0; i < len; i++) {
      int factor = i + 1;
      // Each char is cast to a signed byte (its low 8 bits) and weighted by its 1-based position.
      // For example, "AB" gives 65*1 + 66*2 = 197, and a char of 233 counts as -23. An empty
      // string gives 0.
      checksum += (byte) s.charAt(i) * factor;
    }
    return checksum;
  }

  /**
   * Marks the named setup entry active or inactive.
   */
  public void setActive(String key, boolean active) {
    setBoolean("Setup", key, active);
  }

  public synchronized void addListener(SettingsListener listener) {
    listeners.addElement(listener);
  }

  /**
   * Listeners run on the calling thread in registration order. A listener added twice is called
   * twice.
   */
  public void notifyListeners() {
    SettingsEvent settingsEvent = new SettingsEvent(this);
    for (int i = 0; i < listeners.size(); i++) {
      SettingsListener settingsListener = (SettingsListener) listeners.
          elementAt(i);
      settingsListener.settingsChanged(settingsEvent);

    }
  }

}
