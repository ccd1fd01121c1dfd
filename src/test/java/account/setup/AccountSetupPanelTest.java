package account.setup;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import activation.Host;
import activation.Ui;
import app.AppPreferences;
import ui.MessageDialog;

/**
 * Setting up the online 3D account (3D_SETUP_ACCOUNT): account name and ID, group and password
 * are checked against the account over FTP, and saved only when they pass.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AccountSetupPanelTest {
	@TempDir
	static File tmp;
	static Online3D online;
	static Host host;
	Ui ui;
	AccountSetupPanel panel;
	/**
	 * A synchronized list, because it is filled on the event thread and read by the test thread.
	 */
	final List<String> outcome = new Vector<String>();

	@BeforeAll
	static void start() throws Exception {
		online = new Online3D(tmp);
		// Parents is at level 0, which the checks below refuse.
		online.addAccount("ABC1.Lincoln", "[:Director]\npwd=baton\nlvl=3\n[:Section]\npwd=horns\nlvl=1\nr=*\n"
				+ "[:Parents]\npwd=home\nlvl=0\n");
		host = new Host(online);
	}

	@AfterAll
	static void stop() {
		host.close();
		online.close();
	}

	@BeforeEach
	void open() throws Exception {
		ui = new Ui(MessageDialog.class);
		Ui.edt(() -> {
			panel = new AccountSetupPanel(host.controller);
			panel.setCompletionListener(e -> outcome.add(e.getActionCommand()));
			panel.start();
		});
	}

	@AfterEach
	void close() throws Exception {
		Ui.edt(() -> panel.stop());
		ui.close();
	}

	private void check(String name, String id, String group, String password) throws Exception {
		Ui.edt(() -> {
			((JTextField) Ui.field(panel, "nameField")).setText(name);
			((JTextField) Ui.field(panel, "idField")).setText(id);
			((JTextField) Ui.field(panel, "groupField")).setText(group);
			((JTextField) Ui.field(panel, "passwordField")).setText(password);
			// Brings the test button up to date with the typed fields, so doClick can act.
			panel.updateTestButton();
			((JButton) Ui.field(panel, "testButton")).doClick();
		});
	}

	@Test
	@Order(1)
	void aGroupThatPassesIsSavedToThePreferences() throws Exception {
		// The group and password differ in case from the account file yet pass, and they are saved
		// as typed.
		check("Lincoln", "ABC1", "section", "HORNS");

		Ui.await(() -> !outcome.isEmpty());
		assertEquals(List.of("Setup3DAccount Passed"), outcome);
		AppPreferences prefs = host.controller.getSettings();
		assertEquals("ABC1.Lincoln", prefs.getDecryptedFtpAccount());
		assertEquals("section", prefs.getFtpUser());
		assertEquals("HORNS", prefs.getFtpPassword());
	}

	@Test
	@Order(1)
	void groupChecksRefuseAndSaveNothing() throws Exception {
		// Any save would overwrite this marker.
		host.controller.getSettings().setFtpUser("before");
		String[][] cases = {
			{"Band", "was not found"},
			{"Section", "Group Password is incorrect"},
			{"Parents", "does not have access privileges"},
		};
		for (String[] c : cases) {
			// Parents gets its right password, so only the access level refuses it.
			check("Lincoln", "ABC1", c[0], c[0].equals("Parents") ? "home" : "wrong");
			ui.awaitDialog(c[1]);
		}
		assertTrue(outcome.isEmpty());
		assertEquals("before", host.controller.getSettings().getFtpUser());
	}

	/** Last: the job manager keeps the refused account folder as its folder to log on to. */
	@Test
	@Order(2)
	void anUnknownAccountIsReportedAndTheOldOneKept() throws Exception {
		host.controller.getSettings().setFtpAccountNoLock("ABC1", "Lincoln");
		// Restarted so the panel starts from the account just set.
		Ui.edt(() -> {
			panel.stop();
			panel.start();
		});

		check("Nowhere", "ZZZ9", "Section", "horns");

		ui.awaitDialog("was not found");
		assertTrue(outcome.isEmpty());
		assertEquals("ABC1.Lincoln", host.controller.getSettings().getDecryptedFtpAccount());
	}
}
