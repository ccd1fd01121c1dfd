package app.activation.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import account.setup.Online3D;
import activation.Host;
import activation.Ui;
import app.LicenseManager;
import app.profile.Profile;
import jakarta.mail.internet.MimeMessage;

/**
 * The activation asked for at start (name and code) and the profile password prompt with its
 * forgotten-password mail.
 */
class ActivationDialogTest {
	/**
	 * Static, so one folder serves every test in the class and the shared host.
	 */
	@TempDir
	static File tmp;
	static Online3D online;
	static Host host;
	Ui ui;

	@BeforeAll
	static void start() throws Exception {
		online = new Online3D(tmp);
		host = new Host(online);
	}

	@AfterAll
	static void stop() {
		host.close();
		online.close();
	}

	@BeforeEach
	void watch() {
		ui = new Ui();
	}

	@AfterEach
	void unwatch() {
		ui.close();
	}

	@Test
	void aMadeUpCodeIsRefusedAndLaterLeavesTheProgramRestricted() throws Exception {
		LicenseManager licence = host.controller.getDisplayManager();
		// The Licensing/Restrictions preference is written before the dialog is built, so the
		// restriction checks below start from the same stored value on every run.
		host.controller.getSettings().getPrefStore().setString("Licensing", "Restrictions", "00000000");
		// One-element arrays let the lambdas hand their results back out.
		ActivationDialog[] dialog = new ActivationDialog[1];
		Ui.edt(() -> dialog[0] = new ActivationDialog(host.frame, host.controller));
		boolean[] activated = new boolean[1];
		// showDialog does not return until the dialog closes, so it runs on its own thread while
		// the test drives the buttons.
		Thread shown = new Thread(() -> activated[0] = dialog[0].showDialog());
		shown.start();
		Ui.await(dialog[0]::isShowing);

		Ui.edt(() -> {
			dialog[0].nameField.setText("Jo Band");
			((JTextField) Ui.field(dialog[0], "codeField")).setText("PPT12345-K0000-000");
			// Called directly, so the Continue button reflects the filled fields before it is
			// clicked.
			dialog[0].updateContinueState();
		});
		Ui.click(dialog[0].getContentPane(), "Continue");
		ui.awaitDialog("Invalid Code");
		// A refused code keeps the dialog open and stores no name, installation or licence.
		assertTrue(dialog[0].isShowing());
		assertFalse(licence.hasName());
		assertFalse(licence.isInstalled());
		assertFalse(licence.isLicensed());
		assertFalse(licence.isRestricted(Settings.FEATURE_PRINT));

		Ui.click(dialog[0].getContentPane(), "Activate Later");
		ui.awaitDialog("demonstration version");
		// Capped at ten seconds, so a dialog that never closes cannot hang the run.
		shown.join(10000);
		assertFalse(dialog[0].isShowing());
		assertTrue(licence.isRestricted(Settings.FEATURE_PRINT));
		assertFalse(licence.isLicensed());
	}

	private PasswordDialog prompt(Profile profile) throws Exception {
		PasswordDialog[] dialog = new PasswordDialog[1];
		Ui.edt(() -> dialog[0] = new PasswordDialog(host.frame, profile, host.controller));
		return dialog[0];
	}

	private static Profile profile() {
		Profile profile = new Profile("Jo", "SCH1");
		profile.setPassword("secret");
		profile.setEmail("jo@school.example");
		return profile;
	}

	@Test
	void aSecondWrongPasswordLocksThePrompt() throws Exception {
		PasswordDialog dialog = prompt(profile());
		JButton enter = Ui.field(dialog, "enterButton");
		JPasswordField password = Ui.field(dialog, "passwordField");
		Ui.edt(() -> {
			password.setText("guess");
			enter.doClick();
		});
		// The first wrong try leaves Enter usable. The second disables it.
		assertTrue(enter.isEnabled());
		assertFalse(dialog.isPasswordCorrect());

		Ui.edt(() -> {
			password.setText("guess again");
			enter.doClick();
		});
		assertFalse(enter.isEnabled());

		// A new prompt for the same profile accepts the right password, so the lock belongs to one
		// dialog only.
		PasswordDialog again = prompt(profile());
		Ui.edt(() -> {
			((JPasswordField) Ui.field(again, "passwordField")).setText("secret");
			((JButton) Ui.field(again, "enterButton")).doClick();
		});
		assertTrue(again.isPasswordCorrect());
	}

	@Test
	void aForgottenPasswordIsMailedToTheUsersOwnAddress() throws Exception {
		GreenMail server = new GreenMail(new ServerSetup(587, "127.0.0.1", "smtp"))
				.withConfiguration(GreenMailConfiguration.aConfig().withUser("mailer@acmetone.example", "YOUR_MAIL_PASSWORD"));
		server.start();
		try {
			host.controller.getSettings().getPrefStore().setString("Mail", "MastHst", "127.0.0.1");
			PasswordDialog dialog = prompt(profile());

			Ui.click(dialog.getContentPane(), "Click Here");

			// Waits up to 20 s for exactly one mail.
			assertTrue(server.waitForIncomingEmail(20000, 1));
			MimeMessage mail = server.getReceivedMessages()[0];
			assertEquals("jo@school.example", mail.getAllRecipients()[0].toString());
			assertEquals("Your iPAS Password", mail.getSubject());
			assertTrue(GreenMailUtil.getBody(mail).contains("Password: secret"));
		} finally {
			server.stop();
		}
	}
}
