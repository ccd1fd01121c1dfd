package app;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import R.MidiPlayer;
import R.MidiScore;
import app.dance.SongSelection;
import app.ui4.ScreenBed;
import fingering.FingeringPanel;
import fingering.NoteFingering;
import fingering.ValvePanel;
import ui.beans.DialGauge;
import ui.beans.LayeredLabel;

/**
 * Jobs of the sound side as PlaybackController joins them: playback positions reaching its
 * listeners, the tuner on the microphone, picking an instrument and showing its fingering.
 */
class SoundJobsTest {

	static Testbed bed;

	@BeforeAll
	static void start() throws Exception {
		bed = new Testbed();
	}

	@AfterAll
	static void stop() {
		// The microphone stub property is cleared so it does not carry over to later test classes
		// in the same JVM.
		System.clearProperty("stub.sound.mic");
		bed.close();
	}

	/** Keeps the transport actions and the tick positions the controller hands on. */
	static final class Transport extends SequencerListener {
		/**
		 * Vectors, because the controller may call back on a thread other than the one the test
		 * reads from.
		 */
		final List<Integer> actions = new Vector<Integer>();
		final List<Long> ticks = new Vector<Long>();
		@Override public void onPitch(SequencerEvent e) { actions.add(e.getNumber()); }
		@Override public void onReset(SequencerEvent e) { ticks.add(e.getTick()); }
	}

	@Test
	void playbackPositionsReachTheListenersUntilTheScoreEnds() throws Exception {
		Sequence seq = new Sequence(Sequence.PPQ, 480);
		Track track = seq.createTrack();
		// Set-tempo meta event: 0x07A120 = 500,000 µs per quarter note, so the note of 960 ticks
		// at 480 PPQ lasts one second.
		track.add(new MidiEvent(new MetaMessage(0x51, new byte[] {0x07, (byte) 0xA1, 0x20}, 3), 0));
		track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 90), 0));
		track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 0), 960));
		File file = new File(bed.dir, "one.mid");
		MidiSystem.write(seq, 1, file);

		Transport transport = new Transport();
		bed.controller.addListenerLogged(transport, "test");
		try {
			MidiPlayer player = bed.controller.getSequencer();
			player.setSong(player.createSong(file.getPath(), MidiScore.MODE_PROGRAM));
			SwingUtilities.invokeAndWait(bed.controller::startPlayback);
			// Waiting for STOP rather than for a fixed time lets the sequence run to its end.
			Testbed.await(() -> transport.actions.contains(SequencerEvent.ACTION_STOP));

			assertTrue(transport.actions.indexOf(SequencerEvent.ACTION_PLAY)
					< transport.actions.indexOf(SequencerEvent.ACTION_STOP), transport.actions.toString());
			// More than three positions, each larger than the one before, show that ticks advance
			// during play and never repeat.
			assertTrue(transport.ticks.size() > 3, transport.ticks.toString());
			for (int i = 1; i < transport.ticks.size(); i++)
				assertTrue(transport.ticks.get(i) > transport.ticks.get(i - 1), transport.ticks.toString());
			// A last tick past 480 means playback got beyond the first quarter note.
			assertTrue(transport.ticks.get(transport.ticks.size() - 1) > 480, transport.ticks.toString());
		} finally {
			// Stopped and unhooked in finally, so a failed assertion leaves no running sequencer
			// or extra listener on the shared bed.
			SwingUtilities.invokeAndWait(bed.controller::stopPlayback);
			bed.controller.removeListener(transport);
		}
	}

	@Test
	void theTunerShowsTheNoteAndHowManyCentsOffItIs() throws Exception {
		// two seconds of 450 Hz, 39 cents above A4, on the microphone
		ScreenBed.mic(new File(bed.dir, "mic.wav"), 450, 8000, 2, 2);

		StandaloneTuner tuner = bed.controller.getExportTask();
		SwingUtilities.invokeAndWait(tuner::toggle);
		try {
			// Only a label whose text starts with "A" is taken, so other labels on the tuner are
			// not mistaken for the note.
			Testbed.await(() -> find(LayeredLabel.class, "A") != null);
			LayeredLabel note = find(LayeredLabel.class, "A");
			assertNotNull(note, "no note shown");
			assertTrue(note.getText().contains("Concert"), note.getText());
			DialGauge cents = find(DialGauge.class, null);
			// Awaited before the assertion because the reading can take a while to reach 39 ± 4.
			// 1200·log2(450/440) ≈ 38.9 cents.
			Testbed.await(() -> Math.abs(cents.getValue() - 39) <= 4);
			assertEquals(39, cents.getValue(), 4);
			// the reference tone's volume (the metronome's slider comes first) turns the tone on
			List<JSlider> sliders = new Vector<JSlider>();
			for (Window w : Window.getWindows())
				if (w.isShowing()) collect(w, sliders);
			SwingUtilities.invokeAndWait(() -> sliders.get(sliders.size() - 1).setValue(90));
		} finally {
			Thread.sleep(600);
			// Toggled off in finally, so the tuner window never outlives the test.
			SwingUtilities.invokeAndWait(tuner::toggle);
			// The settings below are read only once the dialog is gone.
			Testbed.await(() -> !tuner.isDialogShown());
		}
		// the tuner's settings are kept when it closes
		assertEquals(90, bed.controller.getSettings().getPreferenceInt("ReferenceVol", 0));
		assertTrue(bed.controller.getSettings().getPreferenceBoolean("ReferenceOn", false));
	}

	private static void collect(Component c, List<JSlider> found) {
		if (c instanceof JSlider) found.add((JSlider) c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) collect(child, found);
	}

	/** The first showing component of the type in an open window, a label only with the text start. */
	private static <T extends Component> T find(Class<T> type, String textStart) {
		for (Window w : Window.getWindows()) {
			T found = w.isShowing() ? find(w, type, textStart) : null;
			if (found != null) return found;
		}
		return null;
	}

	private static <T extends Component> T find(Component c, Class<T> type, String textStart) {
		// A non-null textStart casts to LayeredLabel, so it may only be given with that type.
		if (type.isInstance(c) && (textStart == null
				|| (((LayeredLabel) c).getText() != null && ((LayeredLabel) c).getText().startsWith(textStart))))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type, textStart);
				if (found != null) return found;
			}
		return null;
	}

	@Test
	void aPickedInstrumentBringsItsFingeringsAndTheFingeringPanelShowsThem() throws Exception {
		SongSelection songs = bed.session.getSongs();
		songs.selectByTitle("flute");
		assertEquals("Flute", songs.getSelectedSong().getName());
		// Picking an instrument also stores its name in the Instrument preference.
		assertEquals("Flute", bed.controller.getSettings().getPreferenceString("Instrument", null));
		// MIDI 60 is middle C. The counts below come from the flute chart in the copied data
		// folder.
		NoteFingering c4 = songs.getStep(60);
		assertNotNull(c4, "no fingering chart");

		FingeringPanel panel = new FingeringPanel(bed.controller);
		panel.showNote(c4);
		ValvePanel first = find(panel, ValvePanel.class, null);
		assertEquals(8, first.getComponentCount());
		JTabbedPane tabs = find(panel, JTabbedPane.class, null);
		assertFalse(tabs.isEnabledAt(1));
		panel.showNote(songs.getStep(72));
		// The same panel is refilled for each note, so the first valve panel's children change: 8
		// for note 60, 1 for 72, none for 61.
		assertEquals(1, first.getComponentCount());
		panel.showNote(songs.getStep(61));
		assertEquals(0, first.getComponentCount());

		// An unknown title leaves no chart selected, so lookups give null.
		songs.selectByTitle("no such instrument");
		assertNull(songs.getStep(60));
	}
}
