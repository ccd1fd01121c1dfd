/*
 * Pairs a key string with the launcher. isValid appends the launcher's app file name to the key
 * and returns what DesktopOpener.openFile reports for it.
 */
package app;

import app.util.DesktopOpener;

public class LicenseEntry {

	final MusicWriterLauncher owner;

	public LicenseEntry(MusicWriterLauncher musicwriterlauncher, String k) {
		owner = musicwriterlauncher;
		key = k;
	}

	public String getKey() {
		return key;
	}

	public boolean isValid() {
		return DesktopOpener.openFile(new StringBuilder().append(key).append(
				owner.getAppFileName()).toString());
	}

	private String key;
}
