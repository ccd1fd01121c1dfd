/*
 * Guards program start-up and answers licensing questions from a Licensing settings section that
 * carries its own integrity key. runChecks applies the start-up checks in a fixed order, and
 * several of them end the process with System.exit(0) when a check fails. The setters here follow
 * each write with saveState, which recomputes the three-letter key from thirteen fields and
 * flushes, so the next verifyIntegrity accepts the data; a field changed without that makes the
 * stored key disagree. Two separate expiry values are kept: DDate for the trial text and 3DDDate
 * for the paid term read by isLicensed.
 */
package app;

import java.awt.Frame;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

import app.activation.ui.ActivationDialog;
import app.activation.ui.Settings;
import app.config.LicenseCheck;
import app.core.SiteConfig;
import app.ui2.LicenseDialog;
import app.util.FileUtil;
import app.util.IniFile;
import app.util.MacAddresses;
import app.util.PasswordDialog;
import app.util.WindowUtils;
import ipas.AppConstants;

/**
 * Handles the license state: integrity key, start-up checks, serial numbers and expiry.
 **/
public class LicenseManager {
	private Frame frame;         // of main window
	private PlaybackController app;
	private Settings state;     // of licensing section
	/**
	 * When true, isRestricted and isAnyRestrictionSet report every feature restricted, whatever
	 * the Restrictions string holds.
	 */
	private boolean restricted = false;
	/**
	 * Set by checkInstallerCd when the disc is missing in read-only mode; from then on isLicensed
	 * returns false for this instance.
	 */
	private boolean needsInstallerCd = false;
	private int mode = -1;       // product mode, Settings.*_MODE; -1 is the standard product

	public LicenseManager(Frame rootFrame, PlaybackController callerApp, Settings licensing) {
		this.state = licensing;
		app = callerApp;
		frame = rootFrame;
	}

	/**
	 * Order matters: syncFtp may rewrite DDate and save a fresh key before verifyIntegrity
	 * compares it, checkInstallerCd sets the flag isLicensed later reads, and initInstall records
	 * the MAC list on a first run before checkMachineMove compares against it.
	 */
	public void runChecks() {
		syncFtp();
		verifyIntegrity();
		checkInstallerCd();
		checkLicenseAccepted();
		initInstall();
		generateSerial();
		checkMachineMove();
		checkExpiry();
	}

	/** Shows the password dialog and returns whether it was passed. **/
	public boolean checkPassword() {
		PasswordDialog check = new PasswordDialog(frame, state);
		// The forgot option is offered only while the UseStudentManagerPassword preference is off,
		// which is its default.
		check.setForgotEnabled(!app.getSettings().getPreferenceBoolean("UseStudentManagerPassword", false));
		return check.authenticate();
	}// checkPassword 

	private void syncFtp() {
		if (AppConstants.ftpEnabled) {
			// A trial length of zero clears DDate so hasExpiryDate reports none; otherwise DDate
			// becomes now plus that many days.
			if (AppConstants.trialDays == 0) state.setString("Licensing", "DDate", "");
			else setExpiryDays(AppConstants.trialDays);
			System.out.println("FTP Path " + AppConstants.ftpPath);
			if (FileUtil.fileExists(AppConstants.ftpPath)) SiteConfig.writeTo(AppConstants.ftpPath, AppConstants.ftpFileName);
			// Saved again so the key also covers DDate on the clearing branch, which writes
			// without saving.
			saveState();
			frame.getToolkit().beep();
		}
	}// syncFTP

	private void verifyIntegrity() {
		// The stored Key must equal the one computeKey derives from the current fields; any
		// mismatch shows a message and ends the process.
		if (!isKeyValid()) {
			JOptionPane.showMessageDialog(frame, app.getSettings().getAppTitle() + " secured information appears to have been altered.");
			System.exit(0);
		}
	}

	private void checkInstallerCd() {
		if (isSecurityBitSet(Settings.BIT_INSTALLER_CD) && !isInstallerCdPresent()) {
			// In read-only mode the program keeps running but counts as unlicensed through
			// needsInstallerCd; otherwise it exits.
			if (app.getSettings().isReadOnlyMode()) {
				JOptionPane.showMessageDialog(frame, "This installation of Performer's Practice Tools needs the original installer CD in the drive to operate.");
				needsInstallerCd = true;
			} else {
				JOptionPane.showMessageDialog(frame, "This installation of iPAS needs the original installer CD in the drive to run.");
				System.exit(0);
			}
		}
	}

	private void checkExpiry() {
		long expiry = state.getLong("Licensing", "3DDDate", 0L);
		// Zero means no paid term is set, so nothing can expire.
		if (expiry == 0) return;
		Date d = new Date(expiry);
		if (d.before(new Date(System.currentTimeMillis()))) {
			// Resetting to zero makes isLicensed fail from here on unless a bridge license exists,
			// and keeps this message from showing again at the next start.
			state.setLong("Licensing", "3DDDate", 0L);
			saveState();
			JOptionPane.showMessageDialog(frame, "The purchase of " + AppConstants.PRODUCT_NAME + " has expired.");
		}
	}

	private void checkMachineMove() {
		if (!isSecurityBitSet(Settings.BIT_MACHINE_LOCK)) return;
		// The MAC list recorded by initInstall is handed to MacAddresses.matchesAnyLocalMac; a
		// false result ends the process.
		boolean match = MacAddresses.matchesAnyLocalMac(state.getStringArray("Licensing", "MADDR"));
		if (!match) {
			JOptionPane.showMessageDialog(frame, "This installation of iPAS appears to have been moved to a different computer.");
			System.exit(0);
		}
	}

	private void checkLicenseAccepted() {
		AppPreferences prefs = app.getSettings();
		// Asked only once: after agreement the License preference is set and flushed so later
		// starts skip the dialog, while declining exits before anything is saved.
		if (!prefs.getPreferenceBoolean("License", false)) {
			boolean agreed = new LicenseDialog(frame).showLicense();
			if (!agreed) System.exit(0);
			prefs.setPreferenceBoolean("License", true);
			prefs.flushPreferences();
		}
	}

	/** Records the MAC addresses, then shows the activation dialog or marks the install as done. **/
	private void initInstall() {
		// Only a run with no InstallDate yet records the MAC list.
		if (isInstalled()) return;
		state.setStringArray("Licensing", "MADDR", MacAddresses.getMacAddresses());
		if (isSecurityBitSet(Settings.BIT_ACTIVATION)) {
			// In read-only mode the activation dialog is skipped and InstallDate stays empty, so
			// this branch runs again at every start.
			if (app.getSettings().isReadOnlyMode()) return;
			ActivationDialog check = new ActivationDialog(frame, app);
			check.showDialog();
		} else setInstalled(true);
	}// initInstall

	/**
	 * Sets the install timestamp to now, or clears it.
	 **/
	public void setInstalled(boolean how) {
		if (how) state.setTimestamp("Licensing", "InstallDate", new Timestamp(System.currentTimeMillis()));
		else state.setString("Licensing", "InstallDate", "");
		// Saving recomputes the key, which includes InstallDate, so the new value passes the next
		// integrity check.
		saveState();
	}//setInstalled

	private void generateSerial() {
		// An existing serial is never replaced, and none is made unless the serial security bit is
		// set.
		if (getSerialNumber().length() > 0) return;
		if (!isSecurityBitSet(Settings.BIT_SERIAL)) return;
		long now = System.currentTimeMillis();
		now -= AppConstants.serialOffsetDays * AppConstants.MILLIS_PER_DAY;
		// The millisecond count is written in base 35 (digits 0-9 and a-y) and upper-cased; e.g. a
		// value of 35 gives "10", which the replacements below turn into "11", since every 0
		// becomes 1 and every O becomes X.
		String number = Long.toString(now, 35).toUpperCase();
		number = number.replace('0', '1').replace('O', 'X');
		state.setString("Licensing", "SN", number);
		saveState();
	}//generateSerial

	/**
	 * Returns a 3-character security code for the currently set license fields.
	 **/
	public String computeKey(IniFile licensing) {
		// The Key field itself is left out of the sum, so storing the result does not change it.
		int sum =
				Settings.checksum(licensing.getString("Licensing", "Name", "untitled"))
				+ Settings.checksum(licensing.getString("Licensing", "SN", "xxxxx"))
				+ Settings.checksum(licensing.getString("Licensing", "SNPrefix", "xxxx"))
				+ Settings.checksum(licensing.getString("Licensing", "Encryptor", "0"))
				+ Settings.checksum(licensing.getString("Licensing", "Restrictions", "xxxxxxxx"))
				+ Settings.checksum(licensing.getString("Licensing", "Security", "xxxxxxxx"))
				+ Settings.checksum(licensing.getString("Licensing", "InstallDate", "date"))
				+ Settings.checksum(licensing.getString("Licensing", "DDate", "date"))
				+ Settings.checksum(licensing.getString("Licensing", "ComputerID", "xxx"))
				+ Settings.checksum(licensing.getString("Licensing", "BlockDate", ""))
				+ Settings.checksum(licensing.getString("Licensing", "VAR", ""))
				+ Settings.checksum(licensing.getString("Licensing", "MADDR", ""))
				+ Settings.checksum(licensing.getString("Licensing", "3DDDate", ""));
		// Each letter is round(sum × factor) mod 26 plus 65, an upper-case letter for a
		// non-negative sum; e.g. sum 10 gives 12, 14 and 18, so the key is "MOS".
		char ch1 = (char) (new Long(Math.round(sum * 1.2) % 26 + 65).byteValue());
		char ch2 = (char) (new Long(Math.round(sum * 1.4) % 26 + 65).byteValue());
		char ch3 = (char) (new Long(Math.round(sum * 1.8) % 26 + 65).byteValue());
		return "" + ch1 + ch2 + ch3 + "";
	}


	/*----------------------------------------------------------------------- */

	private boolean isInstallerCdPresent() {
		// Off Windows, each drive letter from C to Z is tried in place of the first character of
		// C:\ plus cdPath; the first path that exists counts as present.
		if (!WindowUtils.isWindows()) {
			StringBuffer macName = new StringBuffer("C:\\" + AppConstants.cdPath);
			StringBuffer letters = new StringBuffer("CDEFGHIJKLMNOPQRSTUVWXYZ");
			for (int i = 0; i < letters.length(); i++) {
				macName.setCharAt(0, letters.charAt(i));
				if (FileUtil.fileExists(macName.toString())) return true;
			}
			return false; // default assumption
		}
		// On Windows only the one configured drive and path is checked.
		if (FileUtil.fileExists(AppConstants.cdDrive + AppConstants.cdPath)) return true;
		return false;
	}

	public boolean isLocked() {
		return isSecurityBitSet(Settings.BIT_LOCKED);
	}

	public boolean isSecurityBitSet(int bit) {
		String sec = state.getString("Licensing", "Security", "11111111");
		// A missing Security string defaults to all ones and a string shorter than eight
		// characters also counts as set, so a bit reads as off only when the string holds a
		// non-'1' at that index; bit must be below the string length.
		if (sec.length() < 8) return true; // default assumption
		if (sec.charAt(bit) == '1') return true;
		return false;
	}

	/** Returns true if an expiry date is set. */
	public boolean hasExpiryDate() {
		return !state.getString("Licensing", "DDate", "").equals("");
	}

	public String getExpiryText() {
		if (!hasExpiryDate()) return "";
		String expire = state.getString("Licensing", "DDate", "");
		// A DDate of "0" is shown as expired; any other value must parse as a millisecond count.
		if (expire.equals("0")) return "(Expired Copy)";
		Timestamp timestamp = new Timestamp(new Long(expire).longValue());
		String print = timestamp.toString();
		// Timestamp text starts with yyyy-mm-dd, so the first ten characters are the date alone.
		return "Expires " + print.substring(0, 10);
	}

	public void setExpiryDays(int days) {
		state.setString("Licensing", "DDate", new Long(System.currentTimeMillis() + days * AppConstants.MILLIS_PER_DAY).toString());
		saveState();
	}

	/** Returns true if an install date is recorded. */
	public boolean isInstalled() {
		if (state.getString("Licensing", "InstallDate", "").length() != 0) return true;
		return false;
	}

	/** Returns the installation date as text. */
	public String getInstallDate() {
		// With no InstallDate the default Timestamp(0) is used, so the result is the epoch date in
		// the local zone, not an empty string.
		Timestamp timestamp = state.getTimestamp("Licensing", "InstallDate", new Timestamp(0L));
		String date = timestamp.toString();
		date = date.substring(0, 10);
		return date;
	}

	public void saveState() {
		storeKey(state);
	}

	public void storeKey(Settings set) {
		// The cast requires the given Settings to be an IniFile.
		String key = computeKey((IniFile) set);
		// Written before flush so the saved file holds the fields and their key together.
		set.setString("Licensing", "Key", key);
		set.flush();
	}

	public boolean isKeyValid() {
		String key = state.getString("Licensing", "Key", "...");
		String computed = computeKey((IniFile) state);
		return key.equals(computed);
	}

	/**
	 * Returns true if given feature must be restricted.
	 **/
	public boolean isRestricted(int featureBitNumber) {
		// The restricted flag overrides the stored string.
		if (restricted) return true; // simply always restricted
		String restrictions = state.getString("Licensing", "Restrictions", "11111111");
		// A missing or short Restrictions string counts as restricted, as in isSecurityBitSet;
		// featureBitNumber must index into the string.
		if (restrictions.length() < 8) return true; // default assumption
		if (restrictions.charAt(featureBitNumber) == '1') return true;
		return false;
	}

	public boolean isAnyRestrictionSet() {
		if (restricted) return true;
		String restr = state.getString("Licensing", "Restrictions", "11111111");
		if (restr.length() < 8) return true;
		// A '1' anywhere means some feature is restricted; e.g. "00000000" returns false and
		// "00010000" true.
		if (restr.indexOf('1') > -1) return true;
		return false;
	}

	public void setRestricted(boolean restricted) {
		this.restricted = restricted;
	}


	/** Returns the registered name. */
	public String getName() {
		return state.getString("Licensing", "Name", "");
	}

	/** Returns true if a registered name is set. */
	public boolean hasName() {
		if (state.getString("Licensing", "Name", "").length() != 0) return true;
		return false;
	}

	/** Returns current serial number set */
	public String getSerialNumber() {
		return state.getString("Licensing", "SN", "");
	}

	/** Changes serial number. */
	public void setSerialNumber(String sn) {
		state.setString("Licensing", "SN", sn);
		saveState();
	}

	public void setName(String name) {
		state.setString("Licensing", "Name", name);
		saveState();
	}

	public String getSnPrefix() {
		return state.getString("Licensing", "SNPrefix", "");
	}

	public String getVar() {
		return state.getString("Licensing", "VAR", "");
	}

	/** Returns a full serial number depicting prefix, VAR code, and program serial number. */
	public String getFullSerial() {
		String var = getVar();
		if (var.length() > 0) var = var + '-';
		// The VAR part and its dash appear only when VAR is set; e.g. prefix AB, VAR 7 and SN XY
		// give AB-7-XY, and without VAR AB-XY.
		return getSnPrefix() + '-' + var + state.getString("Licensing", "SN", "");
	}

	/*----------------------------------------------------------------------- */
	/*                           TIME BOMBING - MONETIZATION                  */
	/*----------------------------------------------------------------------- */

	public boolean isLicensed() {
		// Checked in this order: a missing installer disc denies outright, a bridge license grants
		// with no end, and otherwise the 3DDDate term must lie in the future, so an unset term of
		// zero fails.
		if (needsInstallerCd) return false;
		if (hasBridgeLicense()) return true;
		long expire = getExpiryMillis();
		if (expire > System.currentTimeMillis()) return true;
		return false;
	}

	/** Returns the stored expiry time in milliseconds. */
	public long getExpiryMillis() {
		return state.getLong("Licensing", "3DDDate", 0L);
	}

	public String getExpiryDisplay(int dateFormatStyle) {
		// With a bridge license no date is formatted; otherwise a term of zero shows the epoch
		// date.
		if (hasBridgeLicense()) return "forever";
		DateFormat format = DateFormat.getDateInstance(dateFormatStyle);
		String date = format.format(new Date(getExpiryMillis()));
		return date;
	}

	public void extendExpiry(int days) {
		// Counts from now rather than from the current expiry, so remaining days are not carried
		// over.
		long extend = days * AppConstants.MILLIS_PER_DAY;
		setExpiryMillis(System.currentTimeMillis() + extend);
	}

	public void setExpiryMillis(long expiry) {
		state.setLong("Licensing", "3DDDate", expiry);
		saveState();
	}

	public boolean hasBridgeLicense() {
		String config = state.getString("Bridges", "3D", null);
		// No entry in the Bridges section means no bridge license.
		if (config == null) return false;
		// The sanitized entry is tried under the local directory, then under the shared directory,
		// then the raw entry as a path; the first settings file that LicenseCheck accepts grants
		// the license.
		String path = FileUtil.sanitizePath(config) + '/';
		String local = FileUtil.getLocalDir();
		String output = FileUtil.normalizePath(local + path + "lib/settings.txt", false);
		if (FileUtil.fileExists(output) && LicenseCheck.isLicenseValid(new IniFile(output))) return true;
		String shared = FileUtil.getSharedDir();
		output = FileUtil.normalizePath(shared + path + "lib/settings.txt", false);
		if (FileUtil.fileExists(output) && LicenseCheck.isLicenseValid(new IniFile(output))) return true;
		if (LicenseCheck.isLicenseValid(new IniFile(config + "/lib/settings.txt"))) return true; // try default install dir
		// if 3DJH licensed, then good, otherwise bad
		IniFile config3DJH = new IniFile(config + "/3DJH.ver.txt");
		// must be at least version 5 to be valid
		if (config3DJH.getInt("Version", "AppMajor", 0) < 5) return false;
		// A prefix equal to this lookup's own default, in any case, means the version file carries
		// no license; past that, a non-empty SN is required.
		String serial = config3DJH.getString("Licensing", "SNPrefix", "3DJH");
		if (serial.equalsIgnoreCase("3DJH")) return false;
		// does serial number exist?
		serial = config3DJH.getString("Licensing", "SN", "");
		if (serial.length() == 0) return false;
		return true;
	}

	/** Returns the product mode taken from the install settings, or -1 for the standard product. */
	public int getMode() {
		return mode;
	}

	/** Takes the product mode from the setup section of the given settings. */
	public void applySettings(Settings settings) {
		// A missing Mode key keeps -1, the standard product.
		mode = settings.getInt("Setup", "Mode", -1);
	}

	/** True when the install is set up as a kiosk that restores its standard plug-ins on every start. */
	public boolean isKioskMode() {
		return state.getBoolean("Setup", "Kiosk", false);
	}

	public int getEdition() {
		// Groups are checked in the order one, two, three, so a prefix listed in more than one
		// group gets the first; no match gives -1.
		if (AppConstants.editionOnePrefixes.indexOf(this.getSnPrefix()) != -1) return Settings.EDITION_ONE;
		if (AppConstants.editionTwoPrefixes.indexOf(this.getSnPrefix()) != -1) return Settings.EDITION_TWO;
		if (AppConstants.editionThreePrefixes.indexOf(this.getSnPrefix()) != -1) return Settings.EDITION_THREE;
		return -1;
	}

}// end of class
