package activity;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.context.ScriptRunner;
import app.lesson.SchoolFiles;
import app.profile.Profile;
import app.ui2.Evaluation;
import app.ui3.LessonPickerPanel;
import app.ui3.LoginPanel;
import app.ui3.PerformancePrintPanel;
import app.ui3.PreferencesPanel;
import app.ui3.RegisterPanel;
import app.ui3.RegistrationPanel;
import app.ui4.ScreenBed;

/**
 * The form commands through ScriptRunner: LOGON (school ID against the roster, guest), the
 * pickers (their delayed restore, the instrument filter, the listing limit), PREFERENCES, REGISTER,
 * PRINT, a step's help image and the visible tempo choice, each behind the gates the program keeps.
 */
class FormsTest {

	static ScreenBed bed;
	static final List<Throwable> uncaught = new Vector<Throwable>();

	@BeforeAll
	static void start() throws Exception {
		// A copy with a school account; what is thrown on the event thread is collected.
		bed = new ScreenBed("lib/settings/settings.ini", "[Preferences]\nA4=440\n[FTP]\nAccount=acct1.school\nSID=s1\n");
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
	}

	@AfterAll
	static void stop() {
		Thread.setDefaultUncaughtExceptionHandler(null);
		bed.close();
	}

	/** Types the text into the field as a user does: its key listeners hear the key go up. */
	private static void type(JTextField field, String text) throws Exception {
		ScreenBed.onEdt(() -> {
			field.setText(text);
			KeyEvent up = new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a');
			for (java.awt.event.KeyListener l : field.getKeyListeners()) l.keyReleased(up);
		});
	}

	private static boolean reached(ScriptRunner runner, String label) {
		return runner.getNotifier().findStep(label).isActive();
	}

	@Test
	void aLabLogOnChecksTheStudentIdAndPasswordAgainstTheRoster() throws Exception {
		bed.controller.getSettings().setLabLogIn(true);
		try {
			File roster = new File(bed.controller.getSyncDialog().getLocalPath(), "students.lst");
			roster.getParentFile().mkdirs();
			java.nio.file.Files.write(roster.toPath(), SchoolFiles.roster());
			ScriptRunner runner = bed.run("lab", "l: LOGON=Students log on\nw: DELAY=5000\n");
			LoginPanel form = bed.await(LoginPanel.class);
			ScreenBed.await(() -> reached(runner, "l"));
			List<JTextField> fields = ScreenBed.all(form, JTextField.class);
			type(fields.get(0), "jsmith");
			type(fields.get(1), "secret");
			ScreenBed.onEdt(() -> ScreenBed.button(form, "LOG IN").doClick());
			ScreenBed.await(() -> reached(runner, "w"));
			assertTrue(reached(runner, "w"));
			assertEquals("jsmith", bed.items.getSelectedItem().getStudentId());
			runner.getNotifier().shutdown();

			// A password the roster does not hold asks to check the online roster, and the step waits.
			ScriptRunner again = bed.run("lab2", "l: LOGON=Students log on\nw: DELAY=5000\n");
			ScreenBed.await(() -> reached(again, "l"));
			LoginPanel second = bed.await(LoginPanel.class);
			List<JTextField> more = ScreenBed.all(second, JTextField.class);
			type(more.get(0), "jsmith");
			type(more.get(1), "wrong");
			javax.swing.SwingUtilities.invokeLater(() -> ScreenBed.button(second, "LOG IN").doClick());
			assertTrue(bed.awaitDialog("connect to the online school account").length() > 0);
			assertTrue(reached(again, "l"));
			assertFalse(reached(again, "w"));
			again.getNotifier().shutdown();
		} finally {
			bed.controller.getSettings().setLabLogIn(false);
		}
	}

	@Test
	void aGuestContestLogsOnWithTheNameTyped() throws Exception {
		ScriptRunner runner = bed.run("guest", "l: LOGON=Welcome, guest/GuestContest\nw: DELAY=5000\n");
		RegisterPanel form = bed.await(RegisterPanel.class);
		ScreenBed.await(() -> reached(runner, "l"));
		List<JTextField> fields = ScreenBed.all(form, JTextField.class);
		for (int i = 0; i < fields.size(); i++) type(fields.get(i), i == 0 ? "Zoe Park" : "zoe@school.test");
		assertTrue(ScreenBed.text(form).contains("Welcome, guest"), ScreenBed.text(form));
		ScreenBed.onEdt(() -> ScreenBed.button(form, "START").doClick());
		ScreenBed.await(() -> reached(runner, "w"));
		Profile guest = bed.items.getSelectedItem();
		// a contest account, not a stored profile
		assertEquals("Zoe Park", guest.getAccountName());
		assertNull(guest.getModel());
		runner.getNotifier().shutdown();

		// someone is logged on: a SkipIfDone log-on passes straight on
		ScriptRunner again = bed.run("guest2", "l: LOGON=Welcome/SkipIfDone\nw: DELAY=5000\n");
		ScreenBed.await(() -> reached(again, "w"));
		assertTrue(reached(again, "w"));
		assertSame(guest, bed.items.getSelectedItem());
		again.getNotifier().shutdown();
	}

	@Test
	void aPickerLeftBeforeItsRestoreDelayEndsQuietly() throws Exception {
		bed.write("lessons/One/series.ini", "[Settings]\nDesc=One\n");
		bed.write("lessons/Two/series.ini", "[Settings]\nDesc=Two\n");
		uncaught.clear();
		ScriptRunner runner = bed.run("quick", "s: PICKSERIES=script\nw: DELAY=5000\n");
		LessonPickerPanel picker = bed.await(LessonPickerPanel.class);
		// picked and gone at once, before the picker restores the last choice
		ScreenBed.onEdt(() -> {
			ScreenBed.find(picker, javax.swing.JList.class).setSelectedIndex(0);
			ScreenBed.button(picker, "Next >").doClick();
		});
		Thread.sleep(600);
		assertTrue(reached(runner, "w"));
		assertEquals(List.of(), uncaught);
		runner.getNotifier().shutdown();
	}

	@Test
	void aSeriesPickerComingBackFromAGroupPickerWithNoBackButtonStaysQuiet() throws Exception {
		bed.write("lessons/One/series.ini", "[Settings]\nDesc=One\n");
		uncaught.clear();
		// a series that is not there has no groups, so the group picker moves straight on
		ScriptRunner runner = bed.run("back", "pick: SCRIPT=Pick/ID=2/Series=Gone\ng: PICKGROUP=pick\n"
				+ "s: PICKSERIES=pick/UseScriptValue\nw: DELAY=5000\n");
		ScreenBed.await(() -> reached(runner, "s"));
		Thread.sleep(300);
		assertTrue(reached(runner, "s"));
		assertEquals(List.of(), uncaught);
		runner.getNotifier().shutdown();
	}

	@Test
	void preferencesAreForALicensedCopyAndTheFormWritesTheSettings() throws Exception {
		ScriptRunner runner = bed.run("prefs", "p: PREFERENCES\nw: DELAY=5000\n");
		ScreenBed.await(() -> reached(runner, "w"));
		assertTrue(reached(runner, "w"));
		assertNull(ScreenBed.find(bed.frame, PreferencesPanel.class));
		runner.getNotifier().shutdown();

		// the form, as the command builds it behind the licence check
		PreferencesPanel[] form = new PreferencesPanel[1];
		ScreenBed.onEdt(() -> form[0] = new PreferencesPanel(bed.frame, bed.controller));
		assertTrue(ScreenBed.text(form[0]).contains("acct1"), ScreenBed.text(form[0]));
		ScreenBed.onEdt(() -> {
			for (JCheckBox box : ScreenBed.all(form[0], JCheckBox.class))
				if (box.getText().startsWith("Use sound effects")) box.setSelected(false);
			ScreenBed.button(form[0], "Lab").doClick();
			form[0].saveSettings();
		});
		assertFalse(bed.controller.getSettings().getPreferenceBoolean("SoundEffects", true));
		assertTrue(bed.controller.getSettings().isLabLogIn());
		bed.controller.getSettings().setLabLogIn(false);

		// a restricted copy keeps the school account section locked
		bed.answer = javax.swing.JOptionPane.YES_OPTION;
		try {
			javax.swing.SwingUtilities.invokeLater(() -> ScreenBed.button(form[0], "Unlock This Section").doClick());
			assertTrue(bed.awaitDialog("restricted version and does not connect to online accounts").length() > 0);
			assertTrue(ScreenBed.button(form[0], "Unlock This Section").isEnabled());
		} finally {
			bed.answer = javax.swing.JOptionPane.CLOSED_OPTION;
		}
	}

	@Test
	void aLabCopyDoesNotEmail() throws Exception {
		bed.controller.getSettings().setLabLogIn(true);
		try {
			ScriptRunner runner = bed.run("labmail", "e: EMAIL=Send it\nw: DELAY=5000\n");
			assertTrue(bed.awaitDialog("This is a lab version and does not email.").length() > 0);
			ScreenBed.await(() -> reached(runner, "w"));
			assertTrue(reached(runner, "w"));
			assertNull(ScreenBed.find(bed.frame, app.ui3.MailerPanel.class));
			runner.getNotifier().shutdown();
		} finally {
			bed.controller.getSettings().setLabLogIn(false);
		}
	}

	@Test
	void registerLaterKeepsTheFormEndsTheStepAndQuietsTheReminder() throws Exception {
		app.AppPreferences prefs = bed.controller.getSettings();
		ScriptRunner runner = bed.run("register", "r: REGISTER\nw: DELAY=5000\n");
		RegistrationPanel form = bed.await(RegistrationPanel.class);
		ScreenBed.await(() -> reached(runner, "r"));
		assertFalse(ScreenBed.button(form, "eMail My Registration").isEnabled());
		type(ScreenBed.all(form, JTextField.class).get(0), "Ann Lee");
		ScreenBed.onEdt(() -> ScreenBed.button(form, "Register Later").doClick());
		ScreenBed.await(() -> reached(runner, "w"));
		assertTrue(reached(runner, "w"), "the step did not end when the registration was put off");
		assertEquals("Ann Lee", prefs.getRegistrationString("Name", ""));
		assertFalse(bed.controller.getReportWriter().needsRegistration());
		runner.getNotifier().shutdown();

		// while put off, a script's REGISTER/IfNeeded passes straight on
		ScriptRunner again = bed.run("register2", "r: REGISTER=/IfNeeded\nw: DELAY=5000\n");
		ScreenBed.await(() -> reached(again, "w"));
		assertTrue(reached(again, "w"));
		again.getNotifier().shutdown();
	}

	@Test
	void aDemonstrationCopyDoesNotPrintAndTheAssessmentPrintsBehindThatCheck() throws Exception {
		ScriptRunner runner = bed.run("print", "p: PRINT=My report\nw: DELAY=5000\n");
		assertTrue(bed.awaitDialog("demonstration version and does not print").length() > 0);
		ScreenBed.await(() -> reached(runner, "w"));
		assertTrue(reached(runner, "w"));
		assertNull(ScreenBed.find(bed.frame, PerformancePrintPanel.class));
		runner.getNotifier().shutdown();

		File dir = new File(bed.controller.getPathResolver().getAssessmentsDir());
		dir.mkdirs();
		Evaluation take = new Evaluation();
		take.performer = new Profile("Ann", "Flute");
		take.timestamp = 0x18b00000000L;
		take.title = "Minuet";
		take.notes = "";
		take.lesson = "Songs";
		take.score = 77;
		take.grade = 1f;
		take.saveToFile(dir.getPath() + "/");
		bed.controller.getControlState().putString("Playlist Selection File", dir.getPath() + "/18b00000000.Ann.");
		bed.controller.getControlState().putString("Playlist Selection Title", "Ann: Minuet");
		File printer = new File(bed.dir, "printer");
		System.setProperty("stub.printer.dir", printer.getPath());
		PerformancePrintPanel[] panel = new PerformancePrintPanel[1];
		List<String> heard = new Vector<String>();
		ScreenBed.onEdt(() -> {
			panel[0] = new PerformancePrintPanel(bed.frame, bed.controller);
			panel[0].addPrintListener(e -> heard.add(e.getActionCommand()));
		});
		assertTrue(ScreenBed.text(panel[0]).contains("Ann: Minuet"), ScreenBed.text(panel[0]));
		ScreenBed.onEdt(() -> ScreenBed.button(panel[0], "Print").doClick());
		assertEquals(List.of("Print"), heard);
		String[] pages = printer.list();
		assertNotNull(pages, "nothing printed");
		assertTrue(pages.length > 0);
	}

	@Test
	void aHelpButtonShowsItsImageFromTheSharedImagesFolder() throws Exception {
		File image = new File(bed.dir, "shared files/images/fingers.png");
		image.getParentFile().mkdirs();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(37, 23, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", image);
		bed.keepOpen.add("iPAS Help");
		try {
			ScriptRunner runner = bed.run("help", "d: DELAY=5000/navBtns=Help:fingers.png;Next:\n");
			ScreenBed.await(() -> reached(runner, "d"));
			// the step's Help button, as its listener passes the click on
			CommandBase step = (CommandBase) runner.getNotifier().findStep("d");
			ScreenBed.onEdt(() -> step.handleAction(new java.awt.event.ActionEvent(step, 0, "fingers.png")));
			app.ui2.HelpDialog dialog = (app.ui2.HelpDialog) java.util.Arrays.stream(java.awt.Window.getWindows())
					.filter(w -> w instanceof app.ui2.HelpDialog && w.isShowing()).findFirst().get();
			javax.swing.Icon shown = ScreenBed.all(dialog, javax.swing.JLabel.class).stream()
					.filter(l -> l.getIcon() != null).findFirst().get().getIcon();
			assertEquals(37, shown.getIconWidth());
			// the help leaves the step running; Continue puts the image away
			assertTrue(reached(runner, "d"));
			ScreenBed.onEdt(() -> ScreenBed.button(dialog, "Continue").doClick());
			assertFalse(dialog.isShowing());
			runner.getNotifier().shutdown();
		} finally {
			bed.keepOpen.remove("iPAS Help");
		}
	}

	@Test
	void aSeriesFilteredToOtherInstrumentsIsNotOfferedAndALoneSeriesIsPickedAtOnce() throws Exception {
		app.profile.ItemListModel profiles = bed.items.getModel();
		Profile flute = new Profile(profiles, "Ann Lee", "", "", "Flute");
		profiles.addElement(flute);
		bed.items.setSelectedItem(flute);
		try {
			bed.write("lessons/One/series.ini", "[Settings]\nDesc=One\nFilter=Trumpet,Trombone\n");
			bed.write("lessons/Two/series.ini", "[Settings]\nDesc=Two\nFilter=Trumpet\n");
			ScriptRunner none = bed.run("filtered", "s: PICKSERIES=script/Fail=empty\nw: DELAY=5000\nempty: DELAY=5000\n");
			ScreenBed.await(() -> reached(none, "empty"));
			assertTrue(reached(none, "empty"));
			none.getNotifier().shutdown();

			bed.write("lessons/Two/series.ini", "[Settings]\nDesc=Two\nFilter=Trumpet,flute\n");
			ScriptRunner one = bed.run("lone", "s: PICKSERIES=script\nw: DELAY=5000\n");
			ScreenBed.await(() -> reached(one, "w"));
			assertTrue(reached(one, "w"));
			assertEquals("Two", ((ScriptTask) one.getNotifier().findStep("script")).getSeries());
			one.getNotifier().shutdown();
		} finally {
			bed.items.setSelectedItem(null);
			bed.write("lessons/One/series.ini", "[Settings]\nDesc=One\n");
			bed.write("lessons/Two/series.ini", "[Settings]\nDesc=Two\n");
		}
	}

	@Test
	void aCopyWithTheListingLimitOffersOnlyTwoScriptsOfAGroup() throws Exception {
		for (String name : new String[] { "a", "b", "c" })
			bed.write("lessons/One/+1.All/" + name + ".scp", "SCRIPT=Lesson " + name + "/ID=" + (name.charAt(0) - 'a' + 11) + "\n");
		ScriptRunner runner = bed.run("limit", "pick: SCRIPT=Pick/ID=2/Series=One/Group=+1.All\n"
				+ "c: PICKSCRIPT=pick\nw: DELAY=5000\n");
		app.ui3.ScriptPickerPanel picker = bed.await(app.ui3.ScriptPickerPanel.class);
		assertTrue(bed.controller.getDisplayManager().isSecurityBitSet(app.activation.ui.Settings.LIMIT_LISTING));
		assertEquals(2, ScreenBed.find(picker, javax.swing.JList.class).getModel().getSize());
		runner.getNotifier().shutdown();
	}

	@Test
	void aVisibleTempoChoiceOffersThreeQuartersToFullSpeedAndKeepsTheChoice() throws Exception {
		// a score in 4/4 at 120 beats a minute: one A4 on track 1
		javax.sound.midi.Sequence seq = new javax.sound.midi.Sequence(javax.sound.midi.Sequence.PPQ, 480);
		javax.sound.midi.Track map = seq.createTrack();
		map.add(new javax.sound.midi.MidiEvent(new javax.sound.midi.MetaMessage(0x58, new byte[] { 4, 2, 24, 8 }, 4), 0));
		map.add(new javax.sound.midi.MidiEvent(new javax.sound.midi.MetaMessage(0x51, new byte[] { 0x07, (byte) 0xA1, 0x20 }, 3), 0));
		javax.sound.midi.Track part = seq.createTrack();
		part.add(new javax.sound.midi.MidiEvent(new javax.sound.midi.ShortMessage(javax.sound.midi.ShortMessage.NOTE_ON, 0, 69, 90), 0));
		part.add(new javax.sound.midi.MidiEvent(new javax.sound.midi.ShortMessage(javax.sound.midi.ShortMessage.NOTE_OFF, 0, 69, 0), 480));
		javax.sound.midi.MidiSystem.write(seq, 1, new File(bed.dir, "lessons/tune.mid"));
		bed.session.getSongs().selectByTitle("Flute");
		ScriptRunner runner = bed.run("tempo", "song: MIDIFILE=tune.mid/Benchmark=1\nt: TEMPO=song/VISIBLE/Percent=90\nw: DELAY=5000\n");
		app.ui3.TempoPanel panel = bed.await(app.ui3.TempoPanel.class);
		ScreenBed.await(() -> reached(runner, "w"));
		javax.swing.JSlider slider = ScreenBed.find(panel, javax.swing.JSlider.class);
		assertEquals(90, slider.getMinimum());
		assertEquals(120, slider.getMaximum());
		assertEquals(108, slider.getValue());

		// the user drags to 96 and lets go
		ScreenBed.onEdt(() -> {
			slider.setValue(96);
			java.awt.event.MouseEvent up = new java.awt.event.MouseEvent(slider, java.awt.event.MouseEvent.MOUSE_RELEASED,
					System.currentTimeMillis(), 0, 5, 5, 1, false);
			for (java.awt.event.MouseListener l : slider.getMouseListeners()) l.mouseReleased(up);
		});
		assertTrue(ScreenBed.text(panel).contains("96"), ScreenBed.text(panel));
		// when the script ends, the choice is kept for a later TEMPO/Recall
		runner.getNotifier().shutdown();
		assertEquals(0.8f, bed.controller.getControlState().getFloat("RecentTempo", 1f), 0.001);
	}
}
