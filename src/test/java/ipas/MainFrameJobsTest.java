package ipas;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import java.util.function.ToDoubleFunction;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.profile.ItemListModel;
import app.profile.Profile;
import app.ui3.LessonPickerPanel;
import app.ui3.OptionsPanel;
import app.ui3.ScriptGroupPanel;
import app.ui3.ScriptPickerPanel;
import app.ui3.ToneControlPanel;
import app.ui4.ScreenBed;
import app.ui4.StoryPanel;
import ui.HtmlPanel;
import ui.ToggleButton;

/**
 * The main window's own jobs, driven behind the window-open licence checks: the start-up timer's
 * listener runs the start-up script, whose pickers launch a lesson; the help, tuner and close
 * buttons.
 */
class MainFrameJobsTest {

	/**
	 * One bed serves every test in the class. Files written and windows opened by one test stay
	 * for the tests after it.
	 */
	static ScreenBed bed;

	@BeforeAll
	static void start() throws Exception {
		bed = new ScreenBed();
		// The tests fire the start-up timer's listener themselves.
		bed.windowOpened();
	}

	@AfterAll
	static void stop() {
		// Clearing the property here keeps it from reaching other test classes run in the same
		// JVM.
		System.clearProperty("stub.sound.mic");
		bed.close();
	}

	static void startUp() throws Exception {
		// The book cover's action is fired on the event thread with a null event, in place of the
		// start-up timer's tick.
		ScreenBed.onEdt(() -> new BookCoverPanel(bed.frame).actionPerformed(null));
	}

	/** Clicks the row of the picker that shows the text, as the user's mouse does, then presses Next. */
	static void pick(Class<? extends java.awt.Component> picker, String shown) throws Exception {
		java.awt.Component panel = bed.await(picker);
		// Raw cast: the picker's list model is not typed.
		@SuppressWarnings({"rawtypes", "unchecked"})
		JList<Object> list = ScreenBed.find(panel, JList.class);
		// The picker restores the last choice a moment after it shows; the user picks after that.
		Thread.sleep(500);
		// This is a one-element array because the lambda can only capture effectively final
		// locals. It stays -1 when no row shows the text, which fails the assertion below.
		int[] row = {-1};
		ScreenBed.onEdt(() -> {
			for (int i = 0; i < list.getModel().getSize(); i++) {
				// Rows are matched on the text the renderer draws, trimmed, not on the model
				// element. The cast assumes the renderer returns a JLabel. If several rows match,
				// the last one wins.
				java.awt.Component c = list.getCellRenderer().getListCellRendererComponent(list,
						list.getModel().getElementAt(i), i, false, false);
				if (((javax.swing.JLabel) c).getText().trim().equals(shown)) row[0] = i;
			}
		});
		assertTrue(list.isShowing() && row[0] >= 0, shown + " is not on the window");
		// The row is clicked before Next so the selection is the user's pick, not the restored
		// one.
		ScreenBed.click(list, list.getCellBounds(row[0], row[0]));
		ScreenBed.onEdt(() -> ScreenBed.button(panel, "Next >").doClick());
	}

	/**
	 * The colour of the stage text that shows the words stands clear of the colour painted most
	 * behind it, as the window paints them.
	 */
	static void assertStandsClear(String words) throws Exception {
		// Only leaf components count, so a container holding the text is never picked over the
		// text itself.
		Supplier<JComponent> shown = () -> ScreenBed.all(bed.frame, JComponent.class).stream()
				.filter(c -> c.isShowing() && c.getComponentCount() == 0 && ScreenBed.text(c).contains(words)).findFirst().orElse(null);
		// The component is fetched again after the wait. If the wait ended without a match,
		// assertNotNull fails.
		ScreenBed.await(() -> shown.get() != null);
		JComponent text = shown.get();
		assertNotNull(text, words + " is not on the stage");
		BufferedImage window = new BufferedImage(bed.frame.getWidth(), bed.frame.getHeight(), BufferedImage.TYPE_INT_RGB);
		// The whole root pane is painted off screen, so the pixels include whatever parents and
		// overlays draw behind the text.
		ScreenBed.onEdt(() -> bed.frame.getRootPane().paint(window.getGraphics()));
		Rectangle r = SwingUtilities.convertRectangle(text.getParent(), text.getBounds(), bed.frame.getRootPane());
		Map<Integer, Integer> counts = new HashMap<>();
		// The most frequent colour inside the text's bounds is taken as the background, since
		// glyphs cover fewer pixels than the ground around them.
		for (int x = r.x; x < r.x + r.width; x++)
			for (int y = r.y; y < r.y + r.height; y++)
				counts.merge(window.getRGB(x, y), 1, Integer::sum);
		Color behind = new Color(Collections.max(counts.entrySet(), Map.Entry.comparingByValue()).getKey());
		Color ink = text.getForeground();
		// This luma uses weights 0.299, 0.587 and 0.114, giving a range of 0 to 255. Black on
		// white differs by 255, and the test requires more than 100.
		ToDoubleFunction<Color> luma = c -> 0.299 * c.getRed() + 0.587 * c.getGreen() + 0.114 * c.getBlue();
		assertTrue(Math.abs(luma.applyAsDouble(ink) - luma.applyAsDouble(behind)) > 100, words + ": " + ink + " on " + behind);
	}

	@Test
	void theStartUpScriptPicksALessonWhoseTakeIsGradedOnTheScorePanels() throws Exception {
		bed.write("lessons/Beginner/series.ini", "[Settings]\nDesc=First steps\n");
		bed.write("lessons/Advanced/series.ini", "[Settings]\nDesc=Harder pieces\n");
		bed.write("lessons/Beginner/+1.Tones/group.txt", ".Long tones\n");
		bed.write("lessons/Beginner/+2.Songs/group.txt", ".Tunes to play\n");
		bed.write("lessons/Beginner/+1.Tones/a.scp", "SCRIPT=Long A/ID=7\ntx: TEXT=Play a long A\n"
				+ "song: MIDIFILE=a.mid/Benchmark=1\nview: SEQUENCER=song\ntake: RECORD=song\ngrade: GRADE=take/Result=Save\nw: DELAY=60000\n");
		bed.write("lessons/Beginner/+1.Tones/b.scp", "SCRIPT=Long B/ID=8\nw: DELAY=60000\n");
		ScreenBed.score(new File(bed.dir, "lessons/Beginner/+1.Tones/a.mid"));
		// The microphone hears half a second of A4, then silence, from when its line opens for the take.
		ScreenBed.mic(new File(bed.dir, "a440.wav"), 440, 8000, 0.5, 4);
		// The line is closed so the WAV plays from its start when the take reopens it.
		bed.controller.getAnalyzer().closeLine();

		// The window shows as the start shows it, without its window-open step (see start()).
		bed.show();

		// The shipped start-up script; a user who played before logs on with their name.
		ScreenBed.onEdt(() -> {
			new BookCoverPanel(bed.frame).actionPerformed(null);
			ItemListModel users = bed.frame.scriptSession.getContext().getModel();
			// The profile is added right after the start-up script begins, so the log-on table
			// holds exactly one row.
			users.addElement(new Profile(users, "Ann Lee", "", "", "Flute"));
		});
		OptionsPanel logon = bed.await(OptionsPanel.class);
		JTable names = ScreenBed.find(logon, JTable.class);
		ScreenBed.await(() -> names.isShowing() && names.getRowCount() == 1);
		assertStandsClear("Who is playing?");
		ScreenBed.click(names, names.getCellRect(0, 0, true));
		ScreenBed.onEdt(() -> ScreenBed.button(logon, "LOG IN").doClick());
		pick(LessonPickerPanel.class, "Beginner");
		pick(ScriptGroupPanel.class, "Tones");
		pick(ScriptPickerPanel.class, "Long A");
		// The start-up script's EXIT launches the picked lesson in a new runner; its grade is saved
		// for the performer.
		assertStandsClear("Play a long A");
		File grades = new File(bed.controller.getPathResolver().getAssessmentsDir());
		app.ui4.ThisScorePanel score = ScreenBed.find(bed.frame, app.ui4.ThisScorePanel.class);
		// The assertions that follow repeat these conditions, so a wait that ends unmet fails with
		// the dialogs' text.
		ScreenBed.await(() -> grades.list((d, n) -> n.endsWith(".Ann Lee.dat")).length == 1 && ScreenBed.text(score).trim().equals("100"));
		assertEquals(1, grades.list((d, n) -> n.endsWith(".Ann Lee.dat")).length, bed.dialogs.toString());
		assertEquals("100", ScreenBed.text(score).trim());
		assertTrue(score.isShowing(), "the score column is hidden");
		assertTrue(bed.frame.helpButton.getParent().isShowing(), "the bottom strip is hidden");
		assertTrue(ScreenBed.text(bed.frame.accuracyPanel).contains("Notes: 100%"), ScreenBed.text(bed.frame.accuracyPanel));
		assertEquals("a.scp", new File(bed.frame.scriptSession.getSourceName()).getName());
		// Shutting down stops the lesson's 60-second delay, which would otherwise run on into
		// later tests on the shared bed.
		bed.frame.scriptSession.getNotifier().shutdown();
	}

	@Test
	void theHelpButtonShowsWithAnOverlayThatHasHelpAndOpensIt() throws Exception {
		// A page whose help tags name the audio player's help, with a hotspot that opens the player.
		Files.copy(MainFrameJobsTest.class.getResourceAsStream("/ui/tune.ogg"), new File(bed.dir, "lessons/tune.ogg").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		File page = bed.write("lessons/help.html", "<html><body><!--ipas:help:AudioPlayer=\"player.htm\"-->\n"
				+ "<img src=\"x.png\" usemap=\"#m\">\n<map name=\"m\">\n<area shape=\"rect\" coords=\"0,0,20,20\" "
				+ "href=\"lessons/tune.ogg?audioPlayer\" alt=\"hint:Tune;btn:audio\">\n</map></body></html>\n");
		// In a script line, '/' separates a step's settings (as in SCRIPT=Long A/ID=7), so the
		// URI's slashes are written as '|'.
		var helped = bed.run("helped", "h: HTMLPAGE/URL=" + page.toURI().toString().replace('/', '|') + "\n");
		HtmlPanel html = bed.await(HtmlPanel.class);
		ScreenBed.await(() -> html.getHotspots() != null && html.getHotspots().length == 1);
		assertFalse(bed.frame.helpButton.isVisible(), "help shows before anything open has help");
		// A press at (5,5) lies inside the 0,0,20,20 area, whose link opens the audio player named
		// in the page's help tag.
		ScreenBed.onEdt(() -> html.getHotspots()[0].dispatchEvent(new MouseEvent(html.getHotspots()[0], MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), 0, 5, 5, 1, false)));
		ScreenBed.await(() -> bed.frame.helpButton.isVisible());
		assertTrue(bed.frame.helpButton.isVisible(), "the audio player has help, and the help button does not show");
		// The count is taken before the press, so the new dialog is the one at index before.
		int before = bed.dialogs.size();
		press(bed.frame.helpButton);
		// The launcher finds no browser on this machine and says so.
		ScreenBed.await(() -> bed.dialogs.size() > before);
		assertTrue(bed.dialogs.get(before).contains("open the page in your web browser yourself"), bed.dialogs.toString());
		ui.AudioPlayerPanel player = bed.controller.getCacheLoader();
		// The player is closed so it does not stay visible into later tests.
		ScreenBed.onEdt(() -> ScreenBed.all(player, ToggleButton.class).stream().filter(b -> b.matchesName("close")).findFirst().get().doClick());
		ScreenBed.await(() -> !player.isVisible());
		helped.getNotifier().shutdown();
	}

	@Test
	void aLessonsTunerButtonOpensTheTunerWhoseMetronomeIsAsLoudAsItsSlider() throws Exception {
		// A lesson's step declares the tuner button; the main window shows it among its tool buttons.
		var runner = bed.run("tools", "w: DELAY=60000/spdBtns=tuner\n");
		Supplier<ToggleButton> tuner = () -> ScreenBed.all(bed.frame, ToggleButton.class).stream()
				.filter(b -> b.matchesName("tuner") && b.isVisible()).findFirst().orElse(null);
		ScreenBed.await(() -> tuner.get() != null);
		assertNotNull(tuner.get(), "no tuner button in the window");
		bed.keepOpen.add("Tuner / Metronome");
		try {
			// Each call opens and closes the tuner. The loud run must peak above 1% of full scale
			// and at least four times higher than the run at 8.
			double low = clicks(tuner.get(), 8);
			double loud = clicks(tuner.get(), 127);
			assertTrue(loud > 0.01 && low < loud / 4, "the clicks' loudest sample at 8: " + low + ", at Loud: " + loud);
		} finally {
			bed.keepOpen.remove("Tuner / Metronome");
			runner.getNotifier().shutdown();
		}
	}

	/**
	 * Opens the tuner with its button, sets the metronome's slider, and closes the tuner with the
	 * button again; returns the loudest sample the speaker played meanwhile, of full scale.
	 */
	static double clicks(ToggleButton tuner, int volume) throws Exception {
		// Each volume writes its own file, so the second run never reads the first run's clicks.
		File heard = new File(bed.dir, "clicks" + volume + ".wav");
		System.setProperty("stub.sound.out", heard.getPath());
		try {
			press(tuner);
			ToneControlPanel panel = bed.await(ToneControlPanel.class);
			assertTrue(ScreenBed.text(SwingUtilities.getWindowAncestor(panel)).contains("Tuner / Metronome"));
			// the metronome's slider comes before the reference tone's
			JSlider metronome = ScreenBed.all(panel, JSlider.class).get(0);
			ScreenBed.onEdt(() -> metronome.setValue(volume));
			// This gives the metronome 2.5 seconds to click at the slider's volume.
			Thread.sleep(2500);
			press(tuner);
			// A standard WAV header is 44 bytes, so a longer file holds at least some sound.
			ScreenBed.await(() -> !panel.isShowing() && heard.length() > 44);
		} finally {
			System.clearProperty("stub.sound.out");
		}
		AudioInputStream in = AudioSystem.getAudioInputStream(heard);
		byte[] pcm = in.readAllBytes();
		boolean big = in.getFormat().isBigEndian();
		int peak = 0;
		// Each signed 16-bit sample is built in the file's byte order; & 0xff keeps the low byte
		// unsigned. Math.abs of -32768 is 32768 as an int, so the result is at most 1.0.
		for (int i = 0; i + 1 < pcm.length; i += 2)
			peak = Math.max(peak, Math.abs((short) (big ? (pcm[i] << 8) | (pcm[i + 1] & 0xff) : (pcm[i + 1] << 8) | (pcm[i] & 0xff))));
		return peak / 32768.0;
	}

	static void press(ToggleButton button) throws Exception {
		ScreenBed.onEdt(() -> {
			button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false));
		});
	}

	@Test
	void theCloseButtonRunsTheScriptsExitStep() throws Exception {
		// This overwrites the shared start-up script. The finally block copies the shipped one
		// back for the tests that follow.
		File startup = new File(bed.controller.getPathResolver().getStartupScriptFile());
		bed.write(bed.dir.toPath().relativize(startup.toPath()).toString(),
				"start: SCRIPT=Start/ID=0\nw: DELAY=60000\nEXIT: TITLE=See you next time\nx: DELAY=60000\n");
		try {
			startUp();
			// Close is clicked only once step w, a 60-second delay, is active, so the exit step
			// has to cut into a running script.
			ScreenBed.await(() -> bed.frame.scriptSession != null && bed.frame.scriptSession.getNotifier().findStep("w").isActive());
			JButton close = null;
			// The close button is found by its listener's class name, not by its text or position.
			for (JButton b : ScreenBed.all(bed.frame.getToolBar(), JButton.class))
				for (java.awt.event.ActionListener l : b.getActionListeners())
					if (l.getClass().getSimpleName().equals("CloseButtonListener")) close = b;
			// This effectively final copy is needed for the method reference. If no button was
			// found, closeButton::doClick throws NullPointerException.
			JButton closeButton = close;
			ScreenBed.onEdt(closeButton::doClick);
			StoryPanel story = bed.frame.storyPanel;
			ScreenBed.await(() -> ScreenBed.text(story).contains("See you next time"));
			assertTrue(ScreenBed.text(story).contains("See you next time"), ScreenBed.text(story));
			bed.frame.scriptSession.getNotifier().shutdown();
		} finally {
			// The path is relative to the working directory.
			Files.copy(Paths.get("data/lib/settings/startup.scp"), startup.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
