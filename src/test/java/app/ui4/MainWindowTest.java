package app.ui4;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import R.MidiScore;
import app.dance.ScoreTable;
import app.ui2.Evaluation;

/** The main window's side panels and the logo, as the start builds them and scripts drive them. */
class MainWindowTest {

	static ScreenBed bed;

	@BeforeAll
	static void start() throws Exception {
		bed = new ScreenBed();
	}

	@AfterAll
	static void stop() {
		bed.close();
	}

	@Test
	void aTitleCommandShowsInTheStoryPanel() throws Exception {
		StoryPanel story = ScreenBed.find(bed.frame, StoryPanel.class);
		// The delay step keeps the script running while the panel is checked.
		bed.run("title", "t: TITLE=Scales in G/Centered\nw: DELAY=5000\n");
		ScreenBed.await(() -> ScreenBed.text(story).contains("Scales in G"));
		assertTrue(ScreenBed.text(story).contains("Scales in G"), ScreenBed.text(story));
	}

	@Test
	void theSpeakerCommandSetsTheSpeakerPanelWhoseBoxesSwitchTheParts() throws Exception {
		SpeakerPanel speakers = ScreenBed.find(bed.frame, SpeakerPanel.class);
		// Benchmark, Accompaniment and Clicks are the "Solo Line", "Accompaniment" and "Metronome"
		// boxes; Select ticks, Disable unticks and greys out, Hide hides.
		bed.run("speakers", "s: SPEAKER=set/Select=Benchmark/Disable=Accompaniment/Hide=Clicks\nw: DELAY=5000\n");
		JCheckBox solo = (JCheckBox) ScreenBed.button(speakers, "Solo Line");
		JCheckBox accompaniment = (JCheckBox) ScreenBed.button(speakers, "Accompaniment");
		JCheckBox clicks = (JCheckBox) ScreenBed.button(speakers, "Metronome");
		// The script runs on its own thread, so this waits for the last change to land.
		ScreenBed.await(() -> !accompaniment.isEnabled());
		assertTrue(solo.isSelected() && solo.isEnabled());
		assertFalse(accompaniment.isSelected() || accompaniment.isEnabled());
		assertFalse(clicks.isVisible());
		// The solo box switches the benchmark part off in the sequencer.
		ScreenBed.onEdt(solo::doClick);
		// The box was ticked, so the click unticks it and the option goes off.
		assertFalse(bed.controller.getSequencer().isOption(MidiScore.RESULT_CURRENT));
	}

	@Test
	void aQuestionSetResultIsTypedOutThenScored() throws Exception {
		AccuracyPanel accuracy = ScreenBed.find(bed.frame, AccuracyPanel.class);
		ThisScorePanel score = ScreenBed.find(bed.frame, ThisScorePanel.class);
		// Each answer is right:asked; 1+0+2 right of 1+1+2 asked reads "3 out of 4".
		ScoreTable answers = new ScoreTable();
		answers.put("q1", "1:1");
		answers.put("q2", "0:1");
		answers.put("q3", "2:2");
		Evaluation result = new Evaluation(answers, null);
		result.score = 75;
		result.scoreEnabled = false;
		ScreenBed.onEdt(() -> accuracy.setResult(result));
		ScreenBed.await(() -> ScreenBed.text(score).contains("75"));
		assertTrue(ScreenBed.text(accuracy).contains("3 out of 4"), ScreenBed.text(accuracy));
		assertTrue(ScreenBed.text(score).contains("75"), ScreenBed.text(score));
	}

	@Test
	void theLogoWithoutALinkOpensTheAboutDialog() throws Exception {
		LogoPanel logo = ScreenBed.find(bed.frame, LogoPanel.class);
		// Posted without waiting, since the About dialog is modal.
		javax.swing.SwingUtilities.invokeLater(logo::onLogoClicked);
		// The About dialog shows the panel the 3D plug-in handed on: its version and serial.
		assertTrue(bed.awaitDialog("About").contains("Serial Number:"));
	}

	@Test
	void aGlossaryLogoOpensTheGlossaryAndSearchesIt() throws Exception {
		// The "@1:" and "@2:" lines are headings, so three terms give three rows; a term line is
		// name:meaning~kind.
		bed.write("shared files/glossary/terms.txt",
				"@1:Music Terms\n@2:Glossary\nAllegro:fast and lively~tempo\nLargo:slow and broad~tempo\nStaccato:short and detached~articulation\n");
		// Keeps the dialog watcher from closing the glossary before the test reads it.
		bed.keepOpen.add("Glossary");
		LogoPanel logo = ScreenBed.find(bed.frame, LogoPanel.class);
		app.context.ScriptRunner runner = bed.run("glossary", "g: LOGO=Glossary/File=terms.txt\nw: DELAY=5000\n");
		// The runner reaching w means the LOGO step has set the glossary on the logo.
		ScreenBed.await(() -> runner.getNotifier().findStep("w").isActive());
		javax.swing.SwingUtilities.invokeLater(logo::onLogoClicked);
		JTable table = bed.await(JTable.class);
		JDialog dialog = (JDialog) javax.swing.SwingUtilities.getWindowAncestor(table);
		try {
			assertEquals(3, table.getRowCount());
			JTextField search = ScreenBed.find(dialog, JTextField.class);
			ScreenBed.onEdt(() -> {
				// The search reacts to a typed key, so the text alone does not start it.
				search.setText("La");
				search.dispatchEvent(new java.awt.event.KeyEvent(search, java.awt.event.KeyEvent.KEY_TYPED,
						System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_UNDEFINED, 'r'));
			});
			ScreenBed.await(() -> table.getSelectedRow() >= 0);
			assertEquals("Largo", String.valueOf(table.getValueAt(table.getSelectedRow(), 0)).trim());
			assertTrue(ScreenBed.text(dialog).contains("slow and broad"), ScreenBed.text(dialog));
		} finally {
			// Hidden in finally so a failed check does not leave the glossary open for later
			// tests.
			ScreenBed.onEdt(() -> dialog.setVisible(false));
			bed.keepOpen.remove("Glossary");
		}
	}
}
