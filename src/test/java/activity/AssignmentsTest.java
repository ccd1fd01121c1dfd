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
import app.lesson.Gradebook;
import app.lesson.LocalFtpServer;
import app.lesson.OnlineSyncDialog;
import app.lesson.SchoolFiles;
import app.profile.ItemListModel;
import app.profile.Profile;
import app.ui3.AssignmentFrame;
import app.ui3.PianoRollPanel;
import app.ui3.PianoRollView;
import app.ui4.ScreenBed;

/**
 * LOGON against the online roster, and ASSIGNMENTS: a student's online assignments, fetched from the school account on a local FTP
 * server, with the class announcement, and an assignment started as the script's lesson.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AssignmentsTest {

	/**
	 * Static, so one temporary folder serves the whole class. The FTP root and the bed's files
	 * carry over from one test to the next.
	 */
	@TempDir
	static File tmp;
	static LocalFtpServer server;
	static ScreenBed bed;

	@BeforeAll
	static void start() throws Exception {
		server = new LocalFtpServer(new File(tmp, "ftproot"));
		server.putZipped("ipas/system.prefs.txt", "[Block All]\nBlock=false\n".getBytes());
		server.putZipped("ipas/acct1.school/prefs.txt", "[Account]\nStatus=good\n".getBytes());
		// The roster must hold ajones, whom test one fetches, and must not hold kdoe, whom test
		// four tries.
		server.putZipped("ipas/acct1.school/students.lst", SchoolFiles.roster());
		// The assignments are built from today's date, so their due dates stay relative to the day
		// the suite runs.
		server.putZipped("ipas/acct1.school/1001.asn", SchoolFiles.assignments(SchoolFiles.today()));
		server.putZipped("ipas/acct1.school/1001.anc", "Bring your music stand on Friday.\n".getBytes());
		// ftp.ini points the program at this server, and R=/ipas/ matches the folder prefix above.
		// settings.ini names acct1.school, the account folder the files sit in.
		bed = new ScreenBed("lib/settings/ftp.ini", "[FTP]\nH=" + server.getHost() + "\nU=" + LocalFtpServer.USER
				+ "\nP=" + LocalFtpServer.PASSWORD + "\nR=/ipas/\n",
				"lib/settings/settings.ini", "[Preferences]\nA4=440\n[FTP]\nAccount=acct1.school\nSID=s1\n",
				"lessons/band/Scripts/one.scp", "1:one.scp=Lesson One/ID=1f/\n");
		// The sync dialog is kept open so runSync can press its buttons. A message with the same
		// title is kept open too, which is why test four answers it by hand.
		bed.keepOpen.add("iPAS Online Librarian");
	}

	@AfterAll
	static void stop() {
		bed.close();
		server.close();
	}

	/** Presses Start on the sync dialog once it shows, and Finish when the run has ended. */
	private static void runSync() throws Exception {
		// Finish is the text the button ends on after a completed run. The dialogs are added to
		// the message to explain a failed run.
		assertEquals("Finish", runSync(true), "dialogs: " + bed.dialogs);
	}

	/** Presses Start on the sync dialog once it shows; returns the button's text when the run has ended. */
	private static String runSync(boolean close) throws Exception {
		OnlineSyncDialog sync = bed.controller.getSyncDialog();
		ScreenBed.await(sync::isShowing);
		assertTrue(sync.isShowing(), "the sync dialog did not show; dialogs: " + bed.dialogs);
		JButton start = sync.getRootPane().getDefaultButton();
		SwingUtilities.invokeAndWait(start::doClick);
		// Polls every 100 ms while the run is starting or in progress, at most 600 times, which is
		// about a minute. The text it stops on tells how the run ended.
		for (int i = 0; i < 600 && (start.getText().equals("Start") || start.getText().equals("Cancel")); i++)
			Thread.sleep(100);
		String end = start.getText();
		// With close false the dialog stays up, because test four must read a message before
		// closing it.
		if (close) SwingUtilities.invokeAndWait(start::doClick);
		return end;
	}

	/** Types the ID and password into the log-on form as a user does, and clicks LOG IN. */
	private static void logOn(String id, String password) throws Exception {
		app.ui3.LoginPanel form = bed.await(app.ui3.LoginPanel.class);
		java.util.List<javax.swing.JTextField> fields = ScreenBed.all(form, javax.swing.JTextField.class);
		String[] typed = { id, password };
		// setText raises no key events, so a key release is fired by hand for listeners that react
		// to typing. The first two text fields are taken as ID and password, in that order.
		ScreenBed.onEdt(() -> {
			for (int i = 0; i < 2; i++) {
				fields.get(i).setText(typed[i]);
				java.awt.event.KeyEvent up = new java.awt.event.KeyEvent(fields.get(i), java.awt.event.KeyEvent.KEY_RELEASED,
						System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_A, 'a');
				for (java.awt.event.KeyListener l : fields.get(i).getKeyListeners()) l.keyReleased(up);
			}
		});
		// invokeLater, not invokeAndWait: the click can open a modal dialog, and invokeAndWait
		// would block until that dialog closes while the caller still has to press its buttons.
		SwingUtilities.invokeLater(() -> ScreenBed.button(form, "LOG IN").doClick());
	}

	@Test
	@Order(1)
	void aLabLogOnFetchesTheRosterToCheckAStudentNotYetOnThisComputer() throws Exception {
		// The bed is shared, so lab log-on is turned off again in finally; the later tests expect
		// it off.
		bed.controller.getSettings().setLabLogIn(true);
		try {
			ScriptRunner runner = bed.run("lab", "l: LOGON=Students log on\nw: DELAY=5000\n");
			ScreenBed.await(() -> runner.getNotifier().findStep("l").isActive());
			logOn("ajones", "pw2");
			// ajones is not on this computer yet, so the log-on fetches the roster through the
			// sync dialog.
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
		// Test five finds jsmith among the profiles again, so it depends on this test running
		// first; the @Order values keep that order.
		Profile john = new Profile(profiles, "John Smith", "jsmith", "secret", "Flute");
		profiles.addElement(john);
		bed.items.setSelectedItem(john);
		// the lesson picked last time is picked again
		bed.controller.getControlState().putLong("LAST_SCRIPTID_SELECTED", 0x1f);
		// tolerances left from another lesson
		bed.controller.getControlState().putInt("PitchTolerance", 33);
		// YES answers the "already turned in" question. It is reset in finally so that later
		// dialogs are not agreed to.
		bed.answer = JOptionPane.YES_OPTION;
		try {
			ScriptRunner runner = bed.run("assign", "a: ASSIGNMENTS=script\nw: DELAY=5000\n");
			ScriptTask script = (ScriptTask) runner.getNotifier().findStep("script");
			runSync();
			assertTrue(bed.awaitDialog("Bring your music stand on Friday.").contains("Announcements for John Smith"));
			bed.awaitDialog("Your assignment list has been successfully updated.");
			// The sheet: lesson 0x2a is assigned and not graded, and the take of lesson 1 changed no row.
			AssignmentFrame panel = bed.await(AssignmentFrame.class);
			JTable table = ScreenBed.find(panel, JTable.class);
			// Also waits for a selected row, because Start acts on the selection.
			ScreenBed.await(() -> table.getRowCount() == 2 && table.getSelectedRow() != -1);
			assertEquals(2, table.getRowCount());
			assertTrue(ScreenBed.text(panel).contains("Assignments for John Smith"), ScreenBed.text(panel));

			// Lesson 0x1f was graded and is overdue: the student is asked, and says yes.
			SwingUtilities.invokeLater(() -> ScreenBed.button(panel, "Start >").doClick());
			assertTrue(bed.awaitDialog("has already been turned in").length() > 0);
			ScreenBed.await(() -> runner.getNotifier().findStep("w").isActive());
			assertTrue(runner.getNotifier().findStep("w").isActive());
			// Canonical paths let the comparison ignore how each path was spelled.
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
		// With no profile selected, nobody is logged on. The step warns, goes on to w, and opens
		// no sheet.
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
			// Finds the first showing window, other than the sync dialog, that holds a
			// JOptionPane. The array lets the lambda hand the pane out.
			ScreenBed.await(() -> (message[0] = Arrays.stream(java.awt.Window.getWindows())
					.filter(w -> w.isShowing() && w != bed.controller.getSyncDialog())
					.map(w -> ScreenBed.find(w, JOptionPane.class)).filter(p -> p != null).findFirst().orElse(null)) != null);
			assertNotNull(message[0], "no message; dialogs: " + bed.dialogs);
			assertEquals("The Student ID [kdoe] was not found in the online class roster.", message[0].getMessage());
			// Setting the value closes the pane's dialog as if OK were pressed. The sync dialog
			// that runSync(false) left open is then closed with its default button.
			message[0].setValue(JOptionPane.OK_OPTION);
			SwingUtilities.invokeAndWait(() -> bed.controller.getSyncDialog().getRootPane().getDefaultButton().doClick());
			// The log-on step stays active, so the student can try again.
			assertTrue(runner.getNotifier().findStep("l").isActive());
			assertFalse(runner.getNotifier().findStep("w").isActive());
			runner.getNotifier().shutdown();
		} finally {
			bed.controller.getSettings().setLabLogIn(false);
		}
	}

	/** The lesson and grade cells of each row, as the table shows them. */
	private static String rows(JTable table) throws Exception {
		// Cells are read through their renderers on the event thread, so the text is what the
		// table paints. Each row reads like "Lesson Two | 100-25".
		StringBuilder shown = new StringBuilder();
		ScreenBed.onEdt(() -> {
			for (int r = 0; r < table.getRowCount(); r++)
				for (int c : new int[] { Gradebook.COL_LESSON, Gradebook.COL_GRADE })
					shown.append(ScreenBed.text(table.prepareRenderer(table.getCellRenderer(r, c), r, c)).trim()).append(c == Gradebook.COL_GRADE ? "\n" : " | ");
		});
		return shown.toString();
	}

	@Test
	@Order(5)
	void aGradedTakeOfAnAssignedLessonGoesOnItsRowAndIsTurnedInWithItsRecordingAndRoll() throws Exception {
		ItemListModel profiles = bed.items.getModel();
		for (int i = 0; i < profiles.getSize(); i++)
			if (profiles.getItem(i).getStudentId().equals("jsmith")) bed.items.setSelectedItem(profiles.getItem(i));
		for (String folder : new String[] { "lessons/", "lessons/band/Scripts/" })
			ScreenBed.score(new File(bed.dir, folder + "a.mid"));
		ScreenBed.mic(new File(bed.dir, "a440.wav"), 440, 8000, 0.5, 4);
		String song = "song: MIDIFILE=a.mid/Benchmark=1\n";
		String take = "rec: RECORD=song/Output=WAVE\ngrade: GRADE=rec/Result=Save";
		File assessments = new File(bed.controller.getPathResolver().getAssessmentsDir());
		// There is one .dat file per graded take by this student.
		java.util.function.Supplier<String[]> takes = () -> assessments.list((d, n) -> n.endsWith(".jsmith.dat"));
		bed.answer = JOptionPane.YES_OPTION;
		bed.windowOpened();
		bed.show();
		try {
			// A graded take of lesson 1, which is no assignment.
			bed.controller.getAnalyzer().closeLine();
			bed.run("free", song + "roll: SEQUENCER=song\n" + take + "\n");
			// The roll lays its notes out as it paints; this runner's page is not in the window.
			PianoRollView roll = ScreenBed.find(bed.await(PianoRollPanel.class), PianoRollView.class);
			ScreenBed.onEdt(() -> {
				roll.setSize(roll.getPreferredSize());
				roll.updateLayout();
			});
			// Up to four waits, because grading and saving can take longer than a single wait.
			for (int i = 0; i < 4 && takes.get().length < 1; i++) ScreenBed.await(() -> takes.get().length == 1);
			assertEquals(1, takes.get().length, Arrays.toString(assessments.list()) + bed.dialogs);

			// Lesson 0x2a: its take is graded and saved beside its roll, then Next shows the start-up script's sheet.
			bed.write("lessons/band/Scripts/two.scp", "lesson: SCRIPT=Lesson Two/ID=2a\n" + song + "roll: SEQUENCER=song\n" + take
					+ "/navBtns=Next\nhome: SCRIPT=Home/File=startup\nback: EXIT/Launch=home\n");
			File startup = new File(bed.controller.getPathResolver().getStartupScriptFile());
			// bed.write takes a path relative to the bed's folder, so the program's start-up path
			// is made relative first.
			bed.write(bed.dir.toPath().relativize(startup.toPath()).toString(),
					"start: SCRIPT=Start/ID=0\nskin: SKIN=default\nlesson: SCRIPT=Lesson\na: ASSIGNMENTS=lesson\ngo: EXIT/Launch=lesson\n");
			// The start-up timer runs it once the window-open licence checks pass.
			java.lang.reflect.Method startUp = ipas.MainFrame.class.getDeclaredMethod("runScript");
			startUp.setAccessible(true);
			ScreenBed.onEdt(() -> {
				try { startUp.invoke(bed.frame); } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
			});
			AssignmentFrame panel = bed.await(AssignmentFrame.class);
			JTable table = ScreenBed.find(panel, JTable.class);
			ScreenBed.await(() -> table.getRowCount() == 2);
			String before = rows(table);
			assertTrue(before.contains("Lesson One | 80\n") && before.contains("Lesson Two | 0\n"), before);
			assertFalse(ScreenBed.text(panel).contains("have not been turned in"), ScreenBed.text(panel));

			// Once the announcements are read, the lesson picked last time is picked again; the student
			// picks lesson 0x2a and starts it, and the take is graded and saved.
			java.util.List<String> shown = Arrays.asList(before.split("\n"));
			ScreenBed.await(() -> table.getSelectedRow() == shown.indexOf("Lesson One | 80"));
			int row = shown.indexOf("Lesson Two | 0");
			ScreenBed.click(table, table.getCellRect(row, 0, true));
			bed.controller.getAnalyzer().closeLine();
			ScreenBed.onEdt(() -> ScreenBed.button(panel, "Start >").doClick());
			for (int i = 0; i < 4 && takes.get().length < 2; i++) ScreenBed.await(() -> takes.get().length == 2);
			assertEquals(2, takes.get().length, bed.dialogs.toString());
			String[] both = takes.get();
			Arrays.sort(both);
			// The stem is the file name without .dat. The take's .png roll and .wav recording must
			// share it.
			String stem = both[1].substring(0, both[1].length() - ".dat".length());

			// Next: the sheet shows the grade, 100 less 5 a day late, on the row of lesson 0x2a, waiting
			// to be turned in.
			ScreenBed.onEdt(() -> ScreenBed.all(bed.frame, app.ui3.NavButton.class).stream()
					.filter(b -> b.isShowing() && "~next~".equals(b.getActionCommand())).findFirst().get().doClick());
			// The old sheet must be gone first, or the await below could return it.
			ScreenBed.await(() -> ScreenBed.find(bed.frame, AssignmentFrame.class) != panel);
			AssignmentFrame again = bed.await(AssignmentFrame.class);
			JTable graded = ScreenBed.find(again, JTable.class);
			ScreenBed.await(() -> graded.getRowCount() == 2 && ScreenBed.text(again).contains("have not been turned in"));
			String after = rows(graded);
			assertTrue(ScreenBed.text(again).contains("have not been turned in"), ScreenBed.text(again));
			// Only lesson two's grade changes: 25 off 100, which is five days late at 5 a day.
			assertEquals(before.replace("Lesson Two | 0", "Lesson Two | 100-25"), after);

			// Turned in: the take's recording and roll go with it.
			SwingUtilities.invokeLater(() -> ScreenBed.button(again, "Transmit Assignments").doClick());
			runSync();
			File attachments = new File(bed.controller.getSyncDialog().getLocalPath(), "attachments");
			// Sorted so that .png comes before .wav, whatever order the folder lists them in.
			assertEquals(Arrays.asList(stem + ".png", stem + ".wav"), Arrays.asList(attachments.list()).stream().sorted().toList());
			// Uploads land zipped, with .zip added to each name.
			assertTrue(server.exists("ipas/acct1.school/" + stem + ".wav.zip") && server.exists("ipas/acct1.school/" + stem + ".png.zip"),
					Arrays.toString(new File(server.getRoot(), "ipas/acct1.school").list()));
		} finally {
			bed.answer = JOptionPane.CLOSED_OPTION;
		}
	}
}
