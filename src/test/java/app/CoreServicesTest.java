package app;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import app.context.ScriptRunner;
import app.core.ConnectionChecker;
import app.core.SiteConfig;
import app.domain.InputLine;
import app.ui2.EmailMessage;
import app.util.IniFile;
import window.WindowPanel;

/**
 * Registration, microphone choice, the cache purge at start, the master switch check, the site
 * configuration and the curtain stage.
 */
class CoreServicesTest {

	static final long DAY = 24L * 60 * 60 * 1000;
	/**
	 * Names in hex milliseconds, one forty days old and one a day old; the purge keeps the newer
	 * one, so its age limit lies between one and forty days.
	 */
	static final String OLD = Long.toHexString(System.currentTimeMillis() - 40 * DAY) + ".tmp";
	static final String NEW = Long.toHexString(System.currentTimeMillis() - DAY) + ".tmp";
	static Testbed bed;

	@BeforeAll
	static void start() throws Exception {
		// The files exist before the controller starts, because the purge runs at start.
		bed = new Testbed("cache/" + OLD, "old", "cache/" + NEW, "new", "cache/notes.txt", "kept");
	}

	@AfterAll
	static void stop() {
		bed.close();
	}

	@Test
	void theCacheLosesOnlyFilesOlderThanItsAgeAtStart() {
		assertFalse(new File(bed.dir, "cache/" + OLD).exists());
		assertTrue(new File(bed.dir, "cache/" + NEW).exists());
		// A name that is not a hex time is kept.
		assertTrue(new File(bed.dir, "cache/notes.txt").exists());
	}

	@Test
	void aRegistrationMailIsReportedAndAPostponedReminderWaits() throws Exception {
		RegistrationController registration = bed.controller.getReportWriter();
		// The mail host is pointed at this machine so the registration send fails without reaching
		// a real server.
		bed.controller.getSettings().getPrefStore().setString("Mail", "MastHst", "127.0.0.1");
		Testbed.Recorder states = new Testbed.Recorder();
		bed.controller.addListenerLogged(states, "test");
		try {
			assertTrue(registration.needsRegistration());
			EmailMessage msg = new EmailMessage(EmailMessage.TYPE_REGISTRATION);
			msg.setSender("student@school.example");
			msg.setRecipient("register@vendor.example");
			msg.setSubject("Registration");
			registration.showWaitAndRegister(msg);
			String failed = "track:" + SequencerEvent.REGISTRATION_FAILED;
			Testbed.await(() -> states.events.contains(failed));
			// STARTED must come before FAILED in the recorded events.
			assertTrue(states.events.indexOf("track:" + SequencerEvent.REGISTRATION_STARTED) < states.events.indexOf(failed));
			// A failed send leaves the registration unsent.
			assertFalse(bed.controller.getSettings().isRegistrationSent());

			registration.postponeRegistration();
			assertFalse(registration.needsRegistration());
			assertTrue(states.events.contains("track:" + SequencerEvent.REGISTRATION_POSTPONED));
		} finally {
			bed.controller.removeListener(states);
		}
	}

	@Test
	void theChosenMicrophoneIsKeptInTheSettings() {
		MicrophoneController mics = bed.controller.getCueTracker();
		// Closing with no line saves "no mic selected", index -1 and 0.
		mics.closeInputLine(null);
		assertArrayEquals(new String[] {"no mic selected", "-1", "0"},
				bed.controller.getSettings().getPreferenceStrings("Mic"));
		InputLine first = mics.readSavedMicrophone();
		assertNotNull(first);
		// Closing a line saves its name, which readSavedMicrophone finds again; the saved index
		// stays -1.
		mics.closeInputLine(first);
		assertEquals(first.getName(), mics.readSavedMicrophone().getName());
		assertEquals(-1, mics.getSavedMicIndex());
	}

	@Test
	void theMasterSwitchesAreFetchedFromTheHostTheSettingsName() throws Exception {
		// Port 0 takes any free port; the real one is read back with getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/switches.ini", exchange -> {
			byte[] body = "[Switches]\nOnline=0\n".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
		});
		server.start();
		try {
			IniFile settings = new IniFile(bed.write("switch.ini", "[MasterSwitches]\nHost=127.0.0.1:"
					+ server.getAddress().getPort() + "\nPath=switches.ini\n").getPath());
			AtomicReference<IniFile> got = new AtomicReference<IniFile>();
			new ConnectionChecker(settings) {
				@Override public void onChecked(IniFile remote) { got.set(remote); }
			}.start();
			Testbed.await(() -> got.get() != null);
			assertEquals("0", got.get().getString("Switches", "Online", null));
		} finally {
			// Stopped in finally so the port is freed even when the check fails.
			server.stop(0);
		}
	}

	@Test
	void theSiteConfigurationIsReadAsWritten() throws Exception {
		// "//" starts a comment in the text form, so a '/' value is followed by one, and a URL is
		// written with '|' for '/'
		File text = bed.write("lib/settings/site.txt", "FTP Path Separator = / // on the server\n"
				+ "Local FTP Dir = ppt|ftp\nRemote Root Dir = |root\nLocal Data Files Default = data\n"
				+ "Downloaded File Map = a.dat,b.dat\nUploadable File Map = c.dat\nFile Type Name Map = dat,Data\n"
				+ "FTP Virtual Host Name = host\nShort File Type Desc = Files\nGuest Account Access = true\n"
				+ "Use Virtual Host = false\nShow Offline Files = true\nDownloads Lockable = false\n"
				+ "Account Prefs File Name = account.ini\nSystem Prefs File Name = system.ini\n"
				+ "Headquarters Root Dir = |hq\nMessages File Name = messages.txt\nFTP Host Name = ftp.local\n"
				+ "FTP User Name = user\nFTP Password = secret\nAlt FTP User Name = alt\nAlt FTP Password = alt2\n"
				+ "Mail Password = part\nCC Merchant LogIn = m\nCC Merchant Password = p\nCC Gateway URL = http:||pay.local|\n");
		// writeTo makes site.txt.cmp beside the text file; SiteConfig reads that form with the
		// codec.
		SiteConfig.writeTo(text.getPath(), "site");
		SiteConfig site = new SiteConfig(new File(bed.dir, "lib/settings/site.txt.cmp").getPath(),
				new app.util.CredentialCodec());
		assertEquals("ppt/ftp", site.localFtpDir);
		assertArrayEquals(new String[] {"a.dat", "b.dat"}, site.downloadedFileMap);
		assertTrue(site.guestAccountAccess);
		assertFalse(site.downloadsLockable);
		assertEquals("ftp.local", site.getFtpHostName());
		assertEquals("part", site.getMailPassword());
		assertEquals("http://pay.local/", site.getCcGatewayUrl());
	}

	@Test
	void theCurtainFallsAndRisesOnTheStage() throws Exception {
		ScriptRunner runner = new ScriptRunner(bed.frame, bed.controller, bed.items, bed.session);
		try {
			WindowPanel stage = runner.getPlayback();
			AtomicReference<String> done = new AtomicReference<String>();
			// Once fallen, the curtain calls back with the action command "Curtain".
			stage.lowerCurtain(e -> done.set(e.getActionCommand()));
			Testbed.await(() -> done.get() != null);
			assertEquals("Curtain", done.get());
			stage.raiseCurtain();
		} finally {
			runner.getNotifier().shutdown();
		}
	}
}
