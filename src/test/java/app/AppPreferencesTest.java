package app;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.activation.ui.Settings;

/** AppPreferences over the settings file the program made from its factory template. */
class AppPreferencesTest {

	static Testbed bed;
	static AppPreferences prefs;

	@BeforeAll
	static void start() throws Exception {
		bed = new Testbed();
		prefs = bed.controller.getSettings();
	}

	@AfterAll
	static void stop() {
		bed.close();
	}

	private static Settings reread() {
		// Read fresh from the file, so the asserts see what was flushed and not the in-memory
		// values.
		return new Settings(new File(bed.dir, "lib/settings/settings.ini").getPath());
	}

	@Test
	void settingsAreWrittenBackAndReadAgain() {
		// The account name is trimmed: " jo " is stored as "jo", and "jo.school.example" goes to
		// Accounts/home1.
		prefs.setFtpAccountNoLock(" jo ", "school.example");
		prefs.setFtpUser("jo");
		prefs.setFtpPassword("pw");
		prefs.setFtpSid("s1");
		prefs.setPreferenceStrings("Proxy", new String[] {"proxy.local", "8080"});
		prefs.setEMailString("Teacher", "t@school.example");
		prefs.setRegistrationBoolean("Sent", true);
		// Without the flush the file read again lacks these values.
		prefs.flushPreferences();

		AppPreferences again = new AppPreferences(bed.frame, bed.controller, reread());
		assertEquals("jo", again.getFtpAccountName());
		assertEquals("school.example", again.getFtpUserDomain());
		assertFalse(again.isFtpSchoolLocked());
		assertEquals("jo", again.getFtpUser());
		assertEquals("pw", again.getFtpPassword());
		assertEquals("s1", again.getFtpSid());
		assertArrayEquals(new String[] {"proxy.local", "8080"}, again.getProxySettings());
		assertEquals("t@school.example", again.getEMailString("Teacher", null));
		assertTrue(again.isRegistrationSent());
		assertEquals("jo.school.example", reread().getString("Accounts", "home1", null));
	}

	@Test
	void unsetValuesTakeTheCodesDefaults() throws Exception {
		assertTrue(prefs.isUpdateCheckDue());
		assertTrue(prefs.isRedirectTo("initial"));
		assertFalse(prefs.hasLaunchRuns());
		// With nothing in the file, the sid falls back to "aa".
		assertEquals("aa", new AppPreferences(bed.frame, bed.controller,
				new Settings(bed.write("empty.ini", "").getPath())).getFtpSid());
		assertEquals(22050f, prefs.getRecordingSampleRate());
		assertFalse(prefs.isTestingEnabled("TraceAudio"));
	}

	@Test
	void aPlugInIsEnabledOnlyByItsOwnKey() {
		// An entry under a foreign name enables nothing, whatever its value; only the standard set
		// is listed.
		prefs.getPrefStore().setInt("PlugIns", "Foreign", 12345);
		assertFalse(prefs.isPlugInEnabled("Foreign"));
		assertArrayEquals(new String[] {"Standard Plug-In Tool Set"}, prefs.getEnabledPlugIns());
	}

	@Test
	void theInstallStateFollowsTheInstallTimestamp() throws Exception {
		File stamp = new File(bed.dir, "lib/install.timestamp");
		stamp.delete();
		assertTrue(prefs.isInstallTimestampStale());
		// An empty file at the path still counts as stale; only saveInstallTimestamp makes it
		// current.
		bed.write("lib/install.timestamp", "");
		assertTrue(prefs.isInstallTimestampStale());
		prefs.saveInstallTimestamp();
		assertFalse(prefs.isInstallTimestampStale());
		// Moving the file's time back one minute (60000 ms) makes it stale again.
		assertTrue(stamp.setLastModified(stamp.lastModified() - 60000));
		assertTrue(prefs.isInstallTimestampStale());
	}
}
