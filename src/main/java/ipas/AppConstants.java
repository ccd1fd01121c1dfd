package ipas;

import java.awt.Color;
import java.awt.Font;
import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Build-wide constants: names and versions, colours and fonts, the program's own files (relative
 * to its data folder, the working directory) and timing values. The flags that would skip a
 * check are false.
 */
public class AppConstants {

  // names and versions
  public static final String PRODUCT_NAME = "iPAS";
  /**
   * Final String and primitive fields set from literals, or from other such constants, are
   * compile-time constants. The classes that read them keep their own copy of the value, so a
   * change takes effect only when those classes are recompiled too.
   */
  public static final String PRODUCT_TITLE = "iPAS Activation";
  /** The product part of an activation code. */
  public static final String PRODUCT_KEY = "IPAS";
  public static final int APP_MAJOR = 5;
  public static final int APP_MINOR = 0;
  public static final int APP_MINOR_MINOR = 0;
  public static final int BETA_BUILD = 0;
  /**
   * This evaluates to "5.0.0" at compile time. APP_PADDED_VERSION is a separate literal with
   * two-digit parts and must be kept in step by hand.
   */
  public static final String APP_VERSION = APP_MAJOR + "." + APP_MINOR + "." + APP_MINOR_MINOR;
  public static final String APP_PADDED_VERSION = "05.00.00";
  public static final String APP_TITLE_DEFAULT = "iPAS";
  public static final String APP_TITLE_KEY_PAD = "iPAS Key Pad";
  public static final String APP_TITLE_MARCH_PAD = "iPAS March Pad";
  /** A tag shown after the product name in the title, when extraTag is above 0. */
  public static final int extraTag = 0;
  public static final String extraTagText = "";
  public static final String COPYRIGHT = "Copyright (c) the iPAS authors";
  public static final String SUPPORT_CONTACT = "support@localhost";
  public static final String ABOUT_FOOTER = "All rights reserved.";
  public static final String WEB_ADDRESS = "http://localhost/";
  public static final String INFO_URL = "http://localhost/info.htm";
  /** The ClientApp named in the exercise writer's work order. */
  public static final String CLIENT_APP = "iPAS";
  /**
   * This is not a compile-time constant. It is read from the line.separator property when the
   * class loads, with "\n" when the property is unset.
   */
  public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");

  // flags
  public static final boolean DEBUG_MODE = false;
  public static final boolean DEBUG_LOGGING = false;
  public static final boolean ftpEnabled = false;
  public static final boolean MIGRATE_SETTINGS = false;
  public static final boolean purchaseEnabled = true;
  /** Sizes the main window to 1024x600 instead of the screen. */
  public static final boolean forceSize = false;
  public static final boolean fixedWindowSize = false;

  // colours, fonts and borders
  public static final Color frameBackground = Color.black;
  public static final Color panelBackground = Color.black;
  public static final Color defaultBackground = Color.black;
  public static final Color defaultColor = Color.white;
  public static final Color BACKGROUND_COLOR = Color.white;
  public static final Color listBackground = Color.white;
  public static final Color accentColor = new Color(0, 51, 102);
  public static final Font defaultFont = new Font("Dialog", Font.PLAIN, 12);
  public static final Border TOOLBAR_BORDER = BorderFactory.createEmptyBorder(2, 2, 2, 2);

  // times and counts
  public static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;
  public static final int trialDays = 30;
  public static final int serialOffsetDays = 0;
  /** Days between update checks. */
  public static final int DEFAULT_UPDATE_INTERVAL = 7;
  public static final int ASK_AGAIN_DAYS = 7;
  public static final int deleteAfterDays = 30;
  /** Cached files older than AGE_COUNT units are purged. */
  public static final long AGE_COUNT = 30;
  /**
   * The age limit is AGE_COUNT × AGE_UNIT_MILLIS = 30 × 86,400,000 = 2,592,000,000 ms. That is
   * past the int maximum, so it must be kept in a long.
   */
  public static final long AGE_UNIT_MILLIS = MILLIS_PER_DAY;
  public static final long NEXT_TRY_DELAY = MILLIS_PER_DAY;
  public static final int PITCH_HISTORY_SIZE = 5;
  public static final int DEFAULT_SYNC_OFFSET = 0;
  public static final int MAX_SCROLLING_COUNT = 3;

  // files and folders, in the program's data folder
  public static final String SETTINGS_FILE = "lib/settings/settings.ini";
  public static final String LEGACY_SETTINGS_FILE = "lib/settings.txt";
  public static final String SETTINGS_TEMPLATE = "lib/factory/settings.ini";
  public static final String AUDIO_CONFIG = "lib/settings/audio.txt";
  public static final String SEQUENCER_CONFIG = "lib/settings/sequencer.txt";
  public static final String SOUNDBANK_FILE = "lib/soundbank.gm";
  public static final String FTP_CONFIG = "lib/settings/ftp.ini";
  public static final String FTP_INI = "ftp.ini";
  public static final String FTP_JOB_CONFIG = "lib/settings/ftpjob.ini";
  public static final String SITE_CONFIG = "lib/settings/site.txt.cmp";
  /** The site settings text that SiteConfig.writeTo turns into SITE_CONFIG, and its header. */
  public static final String ftpPath = "lib/settings/site.txt";
  public static final String ftpFileName = "site";
  public static final String PASSWORD_SETUP_FILE = "lib/settings/passwordSetup.txt";
  public static final String SETUP_COMPLETE_FILE = "lib/settings/setupComplete.txt";
  /** The folder of the fingering charts. */
  public static final String SCORE_DIR = "lib/fingering/";
  /** The folder of the fingering images. */
  public static final String session = "lib/images/fingering/";
  /**
   * The extension is given without the leading dot.
   */
  public static final String SONG_EXTENSION = "ins";
  public static final String MAC_MIC_TEST_CMD = "bin/mictest";
  /**
   * This is the Windows form of MAC_MIC_TEST_CMD, with a backslash and the .exe suffix. Both are
   * relative to the data folder.
   */
  public static final String WIN_MIC_TEST_CMD = "bin\\mictest.exe";
  /** The installer CD that the Security licence bit asks for. */
  public static final String cdDrive = "D:\\";
  public static final String cdPath = "iPAS/";
  /** The runtime licence of the mail library; none is shipped. */
  public static final String IPWORKS_RUNTIME_LICENSE = "";

  // plug-ins and editions
  public static final String PLUGIN_PREFIX = "lib/plugins/";
  public static final String STANDARD_PLUGIN = "Standard";
  public static final String PPT_PLUGIN = "3DPPT";
  public static final String SMICT_PLUGIN = "SMICT";
  public static final String VBOOK_PLUGIN = "VBook";
  /** The plug-in that activation installs. */
  public static final String PLUGIN_NAME = PPT_PLUGIN;
  public static final String PURCHASED_FEATURE = "MarchPadPurchase";
  /** The serial-number prefixes of each edition. */
  public static final String editionOnePrefixes = "IP1";
  public static final String editionTwoPrefixes = "IP2";
  public static final String editionThreePrefixes = "IP3";
}
