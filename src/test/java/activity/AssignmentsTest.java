package activity;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import app.context.ScriptRunner;
import app.lesson.LocalFtpServer;
import app.lesson.OnlineSyncDialog;
import app.lesson.SchoolFiles;
import app.profile.ItemListModel;
import app.profile.Profile;
import app.ui3.AssignmentFrame;
import app.ui4.ScreenBed;

/**
 * LOGON against the online roster, and ASSIGNMENTS: a student's online assignments, fetched from the school account on a local FTP
 * server, with the class announcement, and an assignment started as the script's lesson.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AssignmentsTest {

	@TempDir
	static File tmp;
	static LocalFtpServer server;
	static ScreenBed bed;

	@BeforeAll
	static void start() throws Exception {
		server = new LocalFtpServer(new File(tmp, "ftproot"));
		server.putZipped("ipas/system.prefs.txt", "[Block All]\nBlock=false\n".getBytes());
		server.putZipped("ipas/acct1.school/prefs.txt", "[Account]\nStatus=good\n".getBytes());
		server.putZipped("ipas/acct1.school/students.lst", SchoolFiles.roster());
		server.putZipped("ipas/acct1.school/1001.asn", SchoolFiles.assignments(SchoolFiles.today()));
		server.putZipped("ipas/acct1.school/1001.anc", "Bring your music stand on Friday.\n".getBytes());
		bed = new ScreenBed("lib/settings/ftp.ini", "[FTP]\nH=" + server.getHost() + "\nU=" + LocalFtpServer.USER
				+ "\nP=" + LocalFtpServer.PASSWORD + "\nR=/ipas/\n",
				"lib/settings/settings.ini", "[Preferences]\nA4=440\n[FTP]\nAccount=acct1.school\nSID=s1\n",
				"lessons/band/Scripts/one.scp", "1:one.scp=Lesson One/ID=1f/\n");
		bed.keepOpen.add("iPAS Online Librarian");
	}

	@AfterAll
	static void stop() {
		bed.close();
		server.close();
	}

	/** Presses Start on the sync dialog once it shows, and Finish when the run has ended. */
	private static void runSync() throws Exception {
		assertEquals("Finish", runSync(true), "dialogs: " + bed.dialogs);
	}

	/** Presses Start on the sync dialog once it shows; returns the button's text when the run has ended. */
	private static String runSync(boolean close) throws Exception {
		OnlineSyncDialog sync = bed.controller.getSyncDialog();
		ScreenBed.await(sync::isShowing);
		assertTrue(sync.isShowing(), "the sync dialog did not show; dialogs: " + bed.dialogs);
		JButton start = sync.getRootPane().getDefaultButton();
		SwingUtilities.invokeAndWait(start::doClick);
		for (int i = 0; i < 600 && (start.getText().equals("Start") || start.getText().equals("Cancel")); i++)
			Thread.sleep(100);
		String end = start.getText();
		if (close) SwingUtilities.invokeAndWait(start::doClick);
		return end;
	}

	/** Types the ID and password into the log-on form as a user does, and clicks LOG IN. */
	private static void logOn(String id, String password) throws Exception {
		app.ui3.LoginPanel form = bed.await(app.ui3.LoginPanel.class);
		java.util.List<javax.swing.JTextField> fields = ScreenBed.all(form, javax.swing.JTextField.class);
		String[] typed = { id, password };
		ScreenBed.onEdt(() -> {
			for (int i = 0; i < 2; i++) {
				fields.get(i).setText(typed[i]);
				java.awt.event.KeyEvent up = new java.awt.event.KeyEvent(fields.get(i), java.awt.event.KeyEvent.KEY_RELEASED,
						System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_A, 'a');
				for (java.awt.event.KeyListener l : fields.get(i).getKeyListeners()) l.keyReleased(up);
			}
		});
		SwingUtilities.invokeLater(() -> ScreenBed.button(form, "LOG IN").doClick());
	}

	@Test
	@Order(1)
	void aLabLogOnFetchesTheRosterToCheckAStudentNotYetOnThisComputer() throws Exception {
		bed.controller.getSettings().setLabLogIn(true);
		try {
			ScriptRunner runner = bed.run("lab", "l: LOGON=Students log on\nw: DELAY=5000\n");
			ScreenBed.await(() -> runner.getNotifier().findStep("l").isActive());
			logOn("ajones", "pw2");
			runSync();
			ScreenBed.await(() -> runner.getNotifier().findStep("w").isActive());
			assertTrue(runner.getNotifier().findStep("w").isActive(), "dialogs: " + bed.dialogs);
			Profile ann = bed.items.getSelectedItem();
			assertEquals("Ann Jones", ann.getName());
			assertEquals("ajones", ann.getStudentId());
			runner.getNotifier().shutdown();
		} finally {
			bed.controller.getSettings().setLabLogIn(false);
		}
	}

	@Test
	@Order(2)
	void theAssignmentsAreFetchedAnnouncedAndOneStartsAsTheLesson() throws Exception {
		ItemListModel profiles = bed.items.getModel();
		Profile john = new Profile(profiles, "John Smith", "jsmith", "secret", "Flute");
		profiles.addElement(john);
		bed.items.setSelectedItem(john);
		// the lesson picked last time is picked again
		bed.controller.getControlState().putLong("LAST_SCRIPTID_SELECTED", 0x1f);
		// tolerances left from another lesson
		bed.controller.getControlState().putInt("PitchTolerance", 33);
		bed.answer = JOptionPane.YES_OPTION;
		try {
			ScriptRunner runner = bed.run("assign", "a: ASSIGNMENTS=script\nw: DELAY=5000\n");
			ScriptTask script = (ScriptTask) runner.getNotifier().findStep("script");
			runSync();
			assertTrue(bed.awaitDialog("Bring your music stand on Friday.").contains("Announcements for John Smith"));
			bed.awaitDialog("Your assignment list has been successfully updated.");
			AssignmentFrame panel = bed.await(AssignmentFrame.class);
			JTable table = ScreenBed.find(panel, JTable.class);
			ScreenBed.await(() -> table.getRowCount() == 2 && table.getSelectedRow() != -1);
			assertEquals(2, table.getRowCount());
			assertTrue(ScreenBed.text(panel).contains("Assignments for John Smith"), ScreenBed.text(panel));

			// Lesson 0x1f was graded and is overdue: the student is asked, and says yes.
			SwingUtilities.invokeLater(() -> ScreenBed.button(panel, "Start >").doClick());
			assertTrue(bed.awaitDialog("has already been turned in").length() > 0);
			ScreenBed.await(() -> runner.getNotifier().findStep("w").isActive());
			assertTrue(runner.getNotifier().findStep("w").isActive());
			assertEquals(new File(bed.dir, "lessons/band/Scripts/one.scp").getCanonicalPath(),
					new File(script.getFile()).getCanonicalPath());
			// the class's grading policy does not set its own tolerances, so none are kept
			assertFalse(bed.controller.getControlState().contains("PitchTolerance"));
			runner.getNotifier().shutdown();
		} finally {
			bed.answer = JOptionPane.CLOSED_OPTION;
		}
	}

	@Test
	@Order(3)
	void noAssignmentsForNobodyLoggedOn() throws Exception {
		bed.items.setSelectedItem(null);
		ScriptRunner runner = bed.run("nobody", "a: ASSIGNMENTS=script\nw: DELAY=5000\n");
		assertTrue(bed.awaitDialog("You must log in from the Main Menu first.").length() > 0);
		ScreenBed.await(() -> runner.getNotifier().findStep("w").isActive());
		assertTrue(runner.getNotifier().findStep("w").isActive());
		assertNull(ScreenBed.find(bed.frame, AssignmentFrame.class));
		runner.getNotifier().shutdown();
	}

	@Test
	@Order(4)
	void aLabLogOnWithAnIdNotInTheFetchedRosterIsToldSoAndStays() throws Exception {
		bed.controller.getSettings().setLabLogIn(true);
		try {
			ScriptRunner runner = bed.run("labfail", "l: LOGON=Students log on\nw: DELAY=5000\n");
			ScreenBed.await(() -> runner.getNotifier().findStep("l").isActive());
			logOn("kdoe", "pw");
			runSync(false);
			// the message shares its title with the sync dialog, which the test keeps open: it answers it
			JOptionPane[] message = new JOptionPane[1];
			ScreenBed.await(() -> (message[0] = Arrays.stream(java.awt.Window.getWindows())
					.filter(w -> w.isShowing() && w != bed.controller.getSyncDialog())
					.map(w -> ScreenBed.find(w, JOptionPane.class)).filter(p -> p != null).findFirst().orElse(null)) != null);
			assertNotNull(message[0], "no message; dialogs: " + bed.dialogs);
			assertEquals("The Student ID [kdoe] was not found in the online class roster.", message[0].getMessage());
			message[0].setValue(JOptionPane.OK_OPTION);
			SwingUtilities.invokeAndWait(() -> bed.controller.getSyncDialog().getRootPane().getDefaultButton().doClick());
			assertTrue(runner.getNotifier().findStep("l").isActive());
			assertFalse(runner.getNotifier().findStep("w").isActive());
			runner.getNotifier().shutdown();
		} finally {
			bed.controller.getSettings().setLabLogIn(false);
		}
	}
}
