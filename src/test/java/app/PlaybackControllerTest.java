package app;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.activation.ui.Settings;

/**
 * The controller as the program builds it from the shipped data folder: its settings, the
 * start-up licence checks and the hand-on of events to its listeners.
 */
class PlaybackControllerTest {

	static Testbed bed;

	@BeforeAll
	static void start() throws Exception {
		bed = new Testbed();
	}

	@AfterAll
	static void stop() {
		bed.close();
	}

	@Test
	void firstRunCopiesTheFactoryTemplateWithoutLicensingValues() throws Exception {
		File settings = new File(bed.dir, "lib/settings/settings.ini");
		assertTrue(settings.isFile());
		// The template is read as UTF-8 text.
		String text = new String(Files.readAllBytes(settings.toPath()), "UTF-8");
		assertTrue(text.contains("[Preferences]"));
		// its one licensing entry is a serial prefix of no edition: the copy is a demonstration
		assertTrue(text.contains("[Licensing]\nSNPrefix=DEMO\n\n"), text);
		// The default of 0 makes 440 prove the A4 preference was read.
		assertEquals(440, bed.controller.getSettings().getPreferenceInt("A4", 0));
	}

	@Test
	void eventsReachEveryListenerUntilItIsRemoved() {
		Testbed.Recorder one = new Testbed.Recorder();
		Testbed.Recorder two = new Testbed.Recorder();
		// Events show up as "label:" for logMessage and "track:" for notifyAnalyzer, in the order
		// sent.
		bed.controller.addListenerLogged(one, "test");
		bed.controller.addListenerLogged(two, "test");

		bed.controller.logMessage("hello");
		bed.controller.notifyAnalyzer(SequencerEvent.REGISTRATION_STARTED);
		// Removed between events: two keeps what it got before, and sees nothing after.
		bed.controller.removeListener(two);
		bed.controller.logMessage("again");

		assertEquals(java.util.Arrays.asList("label:hello", "track:" + SequencerEvent.REGISTRATION_STARTED,
				"label:again"), one.events);
		assertEquals(java.util.Arrays.asList("label:hello", "track:" + SequencerEvent.REGISTRATION_STARTED),
				two.events);
		// The controller is shared, so this listener must not hear later tests.
		bed.controller.removeListener(one);
	}

	@Test
	void startWithShippedSettingsEndsInTheIntegrityRefusal() throws Exception {
		assertFalse(bed.controller.getDisplayManager().isKeyValid());
		// The reminder ends the program instead of returning.
		assertTrue(Testbed.endsProgram(bed.controller::showTestReminder));
		assertTrue(bed.awaitDialog("secured information appears to have been altered").length() > 0);
	}

	@Test
	void theIntegrityKeyCoversEveryLicensingField() throws Exception {
		LicenseManager licence = bed.controller.getDisplayManager();
		Settings altered = new Settings(bed.write("altered.ini", "[Licensing]\nName=Jo\nKey=ABC\n").getPath());
		// A Key that does not match the computed one is refused.
		assertFalse(new LicenseManager(bed.frame, bed.controller, altered).isKeyValid());
		String before = licence.computeKey(altered);
		for (String field : new String[] {"Name", "SN", "SNPrefix", "Restrictions", "Security", "DDate", "MADDR", "3DDDate"}) {
			// A fresh copy each time, so only one field differs from the base file.
			Settings copy = new Settings(bed.write("copy.ini", "[Licensing]\nName=Jo\nKey=ABC\n").getPath());
			// Name is already Jo, so it gets another value; the other fields go from unset to 1.
			copy.setString("Licensing", field, field.equals("Name") ? "Jo2" : "1");
			assertNotEquals(before, licence.computeKey(copy), field);
		}
	}

	@Test
	void unsetSecurityAndRestrictionsCountAsSet() {
		LicenseManager licence = bed.controller.getDisplayManager();
		// The shipped settings set neither Security nor Restrictions, and both count as fully set.
		assertTrue(licence.isSecurityBitSet(Settings.BIT_INSTALLER_CD));
		assertTrue(licence.isRestricted(0));
		assertTrue(licence.isAnyRestrictionSet());
		assertFalse(licence.isLicensed());
		assertFalse(licence.isInstalled());
	}
}
