package app;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.lesson.ErrorEvent;
import app.lesson.LocalFtpServer;
import app.lesson.MonitorListener;
import app.lesson.OnlineSyncDialog;
import app.lesson.SchoolFiles;
import school.account.AccountSetupDialog;
import school.account.AssignmentPanel;

/**
 * The online school account as the program reaches it from a restart: the account stored in the
 * settings names the school folder on the FTP server that lib/settings/ftp.ini names (a local one
 * here).
 */
class SchoolAccountJobsTest {

	@TempDir
	static File tmp;
	static LocalFtpServer server;
	static Testbed bed;

	@BeforeAll
	static void start() throws Exception {
		server = new LocalFtpServer(new File(tmp, "ftproot"));
		// The server holds the system prefs, the account folder acct1.school with good status, its
		// roster, and assignments dated today.
		server.putZipped("ipas/system.prefs.txt", "[Block All]\nBlock=false\n".getBytes());
		server.putZipped("ipas/acct1.school/prefs.txt", "[Account]\nStatus=good\n".getBytes());
		server.putZipped("ipas/acct1.school/students.lst", SchoolFiles.roster());
		server.putZipped("ipas/acct1.school/1001.asn", SchoolFiles.assignments(SchoolFiles.today()));
		// ftp.ini points the program at the local server with root /ipas/. The settings name
		// account acct1.school and student id s1. The one lesson's ID 1f is the 0x1f selected
		// below.
		bed = new Testbed("lib/settings/ftp.ini", "[FTP]\nH=" + server.getHost() + "\nU=" + LocalFtpServer.USER
				+ "\nP=" + LocalFtpServer.PASSWORD + "\nR=/ipas/\n",
				"lib/settings/settings.ini", "[Preferences]\nA4=440\n[FTP]\nAccount=acct1.school\nSID=s1\n",
				"lessons/band/Scripts/one.scp", "1:one.scp=Lesson One/ID=1f/\n");
		// The sync dialog is driven by runSync, not answered by the testbed.
		bed.answeredByTest.add(bed.controller.getSyncDialog());
	}

	@AfterAll
	static void stop() {
		bed.close();
		server.close();
	}

	/** Presses Start on the sync dialog once it shows, then closes it when the run has ended. */
	private static void runSync(String end) throws Exception {
		OnlineSyncDialog sync = bed.controller.getSyncDialog();
		Testbed.await(sync::isShowing);
		assertTrue(sync.isShowing(), "the sync dialog did not show");
		StringBuilder failure = new StringBuilder();
		MonitorListener failures = new MonitorListener() {
			@Override public void onData(ErrorEvent e) { failure.append(e.getCauseMessage()); }
		};
		// Collects the run's error messages to use as the failure text; the listener is attached
		// only for this run.
		sync.addListener(failures);
		// The default button reads Start, then Cancel while the run goes, then Finish on success
		// or Exit on failure.
		JButton start = sync.getRootPane().getDefaultButton();
		SwingUtilities.invokeAndWait(start::doClick);
		// each step of the run starts about a second after the last
		for (int i = 0; i < 600 && (start.getText().equals("Start") || start.getText().equals("Cancel")); i++)
			Thread.sleep(100);
		sync.removeListener(failures);
		assertEquals(end, start.getText(), failure.toString());
		// Clicking Finish or Exit closes the dialog.
		SwingUtilities.invokeAndWait(start::doClick);
	}

	private static <T extends Component> List<T> all(Component c, Class<T> type, List<T> found) {
		if (type.isInstance(c)) found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) all(child, type, found);
		return found;
	}

	private static AbstractButton button(Container c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class, new Vector<AbstractButton>()))
			if (text.equals(b.getText())) return b;
		// Unlike a null return, a missing button fails the test at once.
		throw new AssertionError("no button " + text);
	}

	@Test
	void aStudentsAssignmentsAreFetchedAndTheLogTurnedIn() throws Exception {
		AssignmentPanel panel = new AssignmentPanel(bed.frame, bed.controller, "t");
		// Queued, because the first showing runs a sync that runSync must drive from this thread.
		SwingUtilities.invokeLater(() -> panel.showFor("jsmith", "secret"));
		try {
			runSync("Finish");
			bed.awaitDialog("Your assignment list has been successfully updated.");
			JTable table = all(panel, JTable.class, new Vector<JTable>()).get(0);
			// The two rows are the assignments put on the server.
			Testbed.await(() -> table.getRowCount() == 2);
			assertEquals(2, table.getRowCount());
			// The log is named after the student and the "t" given to the panel.
			assertNotNull(server.getZipped("ipas/acct1.school/jsmith.t.log"), "the student log was not turned in");
			// the class's top 10 list of the program's lesson, kept with the school files
			OnlineSyncDialog sync = bed.controller.getSyncDialog();
			// 0x1f is the ID=1f of one.scp, so this lesson has a list.
			assertEquals("Ann Jones", sync.getTopTenLists().findById(0x1f).getScores().getName(0));
			assertTrue(new File(sync.getLocalPath(), "top10.dat").exists());
			// its Top 10 button is on; lesson 0x2a is not on this computer, so it has no list
			SwingUtilities.invokeAndWait(() -> panel.selectAssignment(0x1f));
			assertTrue(button(panel, "Top 10 List").isEnabled());
			SwingUtilities.invokeAndWait(() -> panel.selectAssignment(0x2a));
			assertFalse(button(panel, "Top 10 List").isEnabled());

			// the roster and assignments are now on this computer, so a second look needs no sync
			AssignmentPanel again = new AssignmentPanel(bed.frame, bed.controller, "t");
			// With the files local, showFor returns true on the event thread without a sync.
			SwingUtilities.invokeAndWait(() -> assertTrue(again.showFor("jsmith", "secret")));
			again.stop();
		} finally {
			panel.stop();
		}
	}

	/**
	 * Types a school name and an account id, then queues Save, which starts the sync that runSync
	 * drives.
	 */
	private AccountSetupDialog setUp(String name, String id) throws Exception {
		AccountSetupDialog[] dialog = new AccountSetupDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new AccountSetupDialog(bed.frame, bed.controller);
			List<JTextField> fields = all(dialog[0].getContentPane(), JTextField.class, new Vector<JTextField>());
			// typed in, so the key listeners enable Save
			for (int i = 0; i < 2; i++) {
				JTextField field = fields.get(i);
				field.setText(i == 0 ? name : id);
				KeyEvent typed = new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a');
				for (java.awt.event.KeyListener l : field.getKeyListeners()) l.keyReleased(typed);
			}
		});
		AbstractButton save = button(dialog[0].getContentPane(), "Save");
		SwingUtilities.invokeLater(save::doClick);
		return dialog[0];
	}

	@Test
	void aSchoolAccountIsCheckedOnlineAndKeptOnlyWhenFound() throws Exception {
		try {
			AccountSetupDialog found = setUp("school", "s2-acct1");
			runSync("Finish");
			bed.awaitDialog("The iPAS School Account is valid.");
			Testbed.await(found::isAccountValid);
			assertTrue(found.isAccountValid());
			// "s2-acct1" with name "school" is kept as account "acct1.school" and student id "s2".
			assertEquals("acct1.school", bed.controller.getSettings().getDecryptedFtpAccount());
			assertEquals("s2", bed.controller.getSettings().getFtpSid());

			// No nobody.school folder exists on the server, so the run ends in Exit and the stored
			// account is dropped.
			AccountSetupDialog missing = setUp("school", "s3-nobody");
			runSync("Exit");
			assertTrue(bed.awaitDialog("Invalid Account Information.").contains("Unable to find the school account."));
			Testbed.await(() -> !bed.controller.getSettings().hasFtpAccount());
			assertFalse(bed.controller.getSettings().hasFtpAccount());
			assertFalse(missing.isAccountValid());
		} finally {
			// Restores the account the other test relies on, whatever the test order.
			bed.controller.getSettings().setFtpAccountNoLock("acct1", "school");
			bed.controller.getSyncDialog().setRemoteFolder("acct1.school");
		}
	}
}
