package app.signon;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import account.setup.Online3D;
import activation.Ui;
import app.core.Account;
import app.model.FtpJobManager;
import app.util.IniFile;

/**
 * Signing on to an online 3D account: the typed entry must match an entry of the account's access
 * list, read over FTP; the third failure ends the sign-on.
 */
class SignOnDialogTest {
	@TempDir
	File tmp;
	Online3D online;
	Ui ui;
	SignOnDialog dialog;
	final List<String> outcome = new Vector<String>();

	@BeforeEach
	void setUp() throws Exception {
		online = new Online3D(tmp);
		// Only Director and Section have passwords. Anonymous has none and is the entry a guest
		// gets.
		online.addAccount("ACCT1.band", "[:Director]\npwd=baton\nlvl=3\n[:Section]\npwd=horns\nlvl=1\nr=*\n"
				+ "[:Anonymous]\nlvl=1\nr=*\n");
		IniFile settings = new IniFile(new File(tmp, "settings.ini").getPath());
		FtpJobManager manager = online.startManager(settings);
		Account account = new Account("ACCT1.band", "guest1");
		// The account must be opened through the manager before the dialog is built on it.
		assertEquals("finished", Online3D.open(manager, account));
		// One WrongPasswordDialog is counted per failed try. A passing try shows none.
		ui = new Ui(WrongPasswordDialog.class);
		// The dialog is built and driven on the event thread only.
		Ui.edt(() -> {
			dialog = new SignOnDialog(null, manager, account);
			dialog.setActionListener(e -> outcome.add(e.getActionCommand()));
		});
	}

	@AfterEach
	void tearDown() throws Exception {
		ui.close();
		Ui.edt(() -> dialog.dispose());
		online.close();
	}

	private void signOn(String user, String password) throws Exception {
		Ui.edt(() -> {
			JRadioButton accountRadio = Ui.field(dialog, "accountRadio");
			accountRadio.doClick();
			((JTextField) Ui.field(dialog, "userNameField")).setText(user);
			((JPasswordField) Ui.field(dialog, "passwordField")).setText(password);
			dialog.loginButton.doClick();
		});
	}

	@Test
	void theGroupsPasswordSignsOnAsThatEntry() throws Exception {
		// The entry name matches whatever its case, so "section" signs on as Section.
		signOn("section", "horns");

		assertEquals(List.of("SignOnDialog Passed"), outcome);
		assertEquals("Section", dialog.getResult().getName());
		assertTrue(ui.dialogs.isEmpty());
	}

	@Test
	void theThirdFailedTryEndsTheSignOn() throws Exception {
		// The password's case does matter, and an unknown name fails too. Each failure counts
		// toward the three.
		signOn("Section", "HORNS");
		signOn("Nobody", "horns");
		assertTrue(outcome.isEmpty(), "two failures leave the sign-on open");
		assertEquals(2, ui.dialogs.size());

		// This third failure closes the sign-on with "SignOnDialog Failed" and no result.
		signOn("Director", "wrong");

		assertEquals(List.of("SignOnDialog Failed"), outcome);
		assertNull(dialog.getResult());
	}

	@Test
	void aGuestSignsOnAsTheAnonymousEntry() throws Exception {
		// The guest choice needs no name or password.
		Ui.edt(() -> ((JRadioButton) Ui.field(dialog, "guestRadio")).doClick());
		Ui.edt(() -> dialog.loginButton.doClick());

		assertEquals(List.of("SignOnDialog Passed"), outcome);
		assertTrue(dialog.getResult().isAnonymous());
	}
}
