package app;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.levelcheck.AudioTestPanel;
import app.levelcheck.NoiseTestPanel;
import app.levelcheck.SpeakerTestPanel;
import app.levelcheck.StepListener;
import app.levelcheck.StepResult;
import app.ui4.ScreenBed;

/** The microphone check and the speaker check, as the MICTEST and speaker-test steps show them. */
class LevelCheckJobsTest {

	/**
	 * One testbed serves both tests, so each test leaves it as it found it.
	 */
	static Testbed bed;

	@BeforeAll
	static void start() throws Exception {
		bed = new Testbed();
	}

	@AfterAll
	static void stop() {
		// System properties are JVM-wide, so the stub microphone setting is cleared to keep it out
		// of later test classes.
		System.clearProperty("stub.sound.mic");
		bed.close();
	}

	/** The results the steps report. */
	static final class Results extends StepListener {
		/**
		 * A Vector, because steps report from their own threads while the test thread polls this
		 * list.
		 */
		final List<Integer> states = new Vector<Integer>();
		@Override public void onStepResult(StepResult result) { states.add(result.getState()); }
	}

	/**
	 * Depth-first search for the first button whose text matches exactly; null when there is none.
	 */
	private static AbstractButton button(Component c, String text) {
		if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				AbstractButton found = button(child, text);
				if (found != null) return found;
			}
		return null;
	}

	private static void click(Component panel, String text) throws Exception {
		AbstractButton b = button(panel, text);
		assertNotNull(b, "no button " + text);
		// Queued rather than waited for, so the test thread goes on even if the click's handler
		// holds the event thread.
		SwingUtilities.invokeLater(b::doClick);
	}

	@Test
	void aLoudEnoughMicrophonePassesTheLevelStepAndTheNoiseStepFollows() throws Exception {
		ScreenBed.mic(new File(bed.dir, "mic.wav"), 440, 9000, 1, 1);
		// MICTEST as the first step that captures: the level step opens the saved microphone itself
		AudioTestPanel[] panel = new AudioTestPanel[1];
		Results results = new Results();
		// The panel is built and started on the event thread, as Swing components must be.
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new AudioTestPanel(bed.frame, bed.controller, bed.items);
			panel[0].addListener(results);
			panel[0].start();
		});
		try {
			click(panel[0], "START TEST");
			// five seconds to get ready, five of playing
			for (int i = 0; i < 300 && results.states.isEmpty(); i++) Thread.sleep(100);
			// The wait above gives up after 300 × 100 ms = 30 s. A one-element list also fails on
			// a second result, and the dialog text becomes the failure message.
			assertEquals(java.util.Arrays.asList(StepResult.RESULT_PASSED), results.states, bed.dialogs.toString());
			assertTrue(bed.dialogs.toString().contains("Recording Level Test passed."));
			Testbed.await(() -> panel[0].getComponentCount() == 1 && panel[0].getComponent(0) instanceof NoiseTestPanel);
			assertTrue(panel[0].getComponent(0) instanceof NoiseTestPanel);
		} finally {
			// Stops the step threads even when an assertion failed, so they do not run on into the
			// next test.
			SwingUtilities.invokeAndWait(panel[0]::stopSteps);
		}
	}

	@Test
	void theSpeakerCheckPlaysASoundThenMusicAndPassesOnTwoYeses() throws Exception {
		SpeakerTestPanel panel = new SpeakerTestPanel(bed.controller);
		Results results = new Results();
		panel.addListener(results);

		// Buttons are collected in tree order: the first Yes answers the sound, the second answers
		// the music.
		List<AbstractButton> yes = new Vector<AbstractButton>();
		for (Component c : all(panel))
			if (c instanceof AbstractButton && "Yes".equals(((AbstractButton) c).getText())) yes.add((AbstractButton) c);

		click(panel, "Play a Sound");
		Testbed.await(() -> yes.get(0).isEnabled());
		SwingUtilities.invokeLater(yes.get(0)::doClick);
		Testbed.await(() -> button(panel, "Play Music").isEnabled());
		click(panel, "Play Music");
		Testbed.await(() -> bed.controller.getSequencer().isPlaying());
		assertTrue(bed.controller.getSequencer().isPlaying(), "the music does not play");
		SwingUtilities.invokeLater(yes.get(1)::doClick);
		Testbed.await(() -> !results.states.isEmpty());
		assertEquals(java.util.Arrays.asList(StepResult.RESULT_PASSED), results.states);
		assertTrue(bed.awaitDialog("The speaker checkup passed!").length() > 0);
		// Passing the check also stops the music.
		assertFalse(bed.controller.getSequencer().isPlaying());
	}

	/**
	 * Pre-order list of the component itself and everything under it.
	 */
	private static List<Component> all(Component c) {
		List<Component> found = new Vector<Component>();
		found.add(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) found.addAll(all(child));
		return found;
	}
}
