package activity;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import R.MidiScore;
import app.SequencerEvent;
import app.SequencerListener;
import app.context.ScriptEvent;
import app.context.ScriptListener;
import app.context.ScriptRunner;
import app.profile.ItemListModel;
import app.profile.Profile;
import app.ui2.ScriptFile;
import app.ui2.Evaluation;
import app.ui3.PianoRollPanel;
import app.ui3.PianoRollView;
import app.ui3.StaffLineView;
import app.ui4.AccuracyPanel;
import app.ui4.ScoreCardPanel;
import app.ui4.ScreenBed;
import app.ui4.ThisScorePanel;

/** Practice commands: a score plays, a take from the microphone is recorded, graded and shown. */
class PracticeTest {

	/**
	 * A Vector, because the controller listener adds grades on its own thread while the test
	 * thread reads them.
	 */
	static ScreenBed bed;
	static final List<Evaluation> grades = new Vector<Evaluation>();

	@BeforeAll
	static void start() throws Exception {
		bed = new ScreenBed();
		// The main window's controller listener hands grades to the accuracy panel.
		bed.windowOpened();
		// Every grade is appended in the order it arrives; take() and the roll test read the first
		// one added after their own starting count.
		bed.controller.addListenerLogged(new SequencerListener() {
			@Override public void onNote(SequencerEvent e) { grades.add(e.getTrack()); }
		}, "test");
		// The instrument a log-on picks; TOLERANCE applies its attack and release factors.
		bed.session.getSongs().selectByTitle("Flute");
		// Both scores are written once for the whole class; only b.mid carries the low note that
		// BONUS counts.
		score("a.mid", false);
		score("b.mid", true);
	}

	@AfterAll
	static void stop() {
		// Cleared so the microphone property set for these takes does not carry into later test
		// classes in the same run.
		System.clearProperty("stub.sound.mic");
		bed.close();
	}

	/** The microphone hears half a second of the tone, then silence (the stand-in loops the file). */
	static void mic(double hz) throws Exception {
		// The tone's frequency is part of the file name, so each tone gets its own file: mic(440)
		// writes mic440.0.wav.
		ScreenBed.mic(new File(bed.dir, "mic" + hz + ".wav"), hz, 8000, 0.5, 4);
	}

	/** One A4 (half a second at 120 bpm) on track 1, then a second's rest; with a short low F# after it. */
	static void score(String name, boolean lowNote) throws Exception {
		// 480 ticks a quarter note; at MIDI's default 120 bpm a quarter lasts half a second, so
		// tick 480 is 0.5 s, 960 is 1 s, 980 about 1.02 s and 1440 is 1.5 s.
		Sequence seq = new Sequence(Sequence.PPQ, 480);
		// Track 0 stays empty so the part is track 1, the track SPEAKER mutes in the settings
		// test.
		seq.createTrack();
		Track part = seq.createTrack();
		part.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, 0, 73, 0), 0));
		part.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 69, 90), 0));
		part.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 69, 0), 480));
		if (lowNote) {
			part.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 30, 90), 960));
			part.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 30, 0), 980));
		}
		// The last event sets the track's length: this change holds the score open to 1.5 s,
		// through the second's rest after the A4.
		part.add(new MidiEvent(new ShortMessage(ShortMessage.CONTROL_CHANGE, 0, 7, 100), 1440));
		// Type 1, since the sequence has more than one track.
		MidiSystem.write(seq, 1, new File(bed.dir, "lessons/" + name));
	}

	static Evaluation take(String name, String script) throws Exception {
		// Counted before the script starts, so a grade that arrives quickly is still found.
		int before = grades.size();
		// The microphone line opens anew for each take, so it hears this take's tone from its start.
		bed.controller.getAnalyzer().closeLine();
		ScriptRunner runner = bed.run(name, script);
		try {
			// Up to four rounds of await, so a slow take gets four times await's wait before the
			// assert fails.
			for (int i = 0; i < 4 && grades.size() == before; i++) ScreenBed.await(() -> grades.size() > before);
			assertTrue(grades.size() > before, "the take was not graded");
			// The first grade after the starting count, not the newest one.
			return grades.get(before);
		} finally {
			// Shut down even when an assert fails, so the script does not run on into the next
			// test.
			runner.getNotifier().shutdown();
		}
	}

	@Test
	void aTakeFromTheMicrophoneIsGradedAndTheScorePanelsShowIt() throws Exception {
		mic(440);
		ThisScorePanel score = ScreenBed.find(bed.frame, ThisScorePanel.class);
		AccuracyPanel accuracy = ScreenBed.find(bed.frame, AccuracyPanel.class);
		ScoreCardPanel card = ScreenBed.find(bed.frame, ScoreCardPanel.class);
		Evaluation graded = take("take", "song: MIDIFILE=a.mid/Benchmark=1\n"
				+ "take: RECORD=song\n"
				+ "grade: GRADE=take/Result=Save\n");
		assertEquals(100, graded.score);
		ScreenBed.await(() -> ScreenBed.text(score).trim().equals("100"));
		assertEquals("100", ScreenBed.text(score).trim());
		assertTrue(ScreenBed.text(accuracy).contains("Notes: 100%"), ScreenBed.text(accuracy));
		assertTrue(ScreenBed.text(card).contains("Record #1") && ScreenBed.text(card).contains("100"), ScreenBed.text(card));
	}

	@Test
	void aSavedTakeOfALessonWithItsRollLeavesItsResultAndGraph() throws Exception {
		mic(440);
		ItemListModel profiles = bed.items.getModel();
		// The selected profile's name goes into the saved files' names.
		Profile ann = new Profile(profiles, "Ann", "", "", "Flute");
		profiles.addElement(ann);
		bed.items.setSelectedItem(ann);
		int before = grades.size();
		bed.controller.getAnalyzer().closeLine();
		// Packing gives the components sizes although the window is never shown.
		ScreenBed.onEdt(() -> bed.frame.pack());
		ScriptRunner runner = bed.run("roll", "song: MIDIFILE=a.mid/Benchmark=1\n"
				+ "roll: SEQUENCER=song\n"
				+ "take: RECORD=song\n"
				+ "grade: GRADE=take/Result=Save\n");
		try {
			PianoRollPanel panel = bed.await(PianoRollPanel.class);
			PianoRollView roll = ScreenBed.find(panel, PianoRollView.class);
			// The roll lays its notes out as it paints; the window here is never shown.
			ScreenBed.onEdt(() -> {
				roll.setSize(roll.getPreferredSize());
				roll.updateLayout();
			});
			// the staff beside the roll draws its clef in the shipped music font
			assertEquals(runner.getSettings().getTheme().getFont(), ScreenBed.find(panel, StaffLineView.class).getFont());
			for (int i = 0; i < 4 && grades.size() == before; i++) ScreenBed.await(() -> grades.size() > before);
			// The timestamp in hex, then the profile name: a timestamp of 255 gives "ff.Ann." and
			// the files ff.Ann.dat and ff.Ann.png.
			String name = Long.toHexString(grades.get(before).timestamp) + ".Ann.";
			File dir = new File(bed.controller.getPathResolver().getAssessmentsDir());
			ScreenBed.await(() -> new File(dir, name + "dat").isFile());
			assertTrue(new File(dir, name + "png").isFile(), Arrays.toString(dir.list()));
			assertTrue(new File(dir, name + "dat").isFile(), Arrays.toString(dir.list()));
		} finally {
			runner.getNotifier().shutdown();
			// Deselected so later tests grade without a profile.
			bed.items.setSelectedItem(null);
		}
	}

	@Test
	void theSettingsCommandsShapeHowTheScorePlaysAndIsGraded() throws Exception {
		mic(440);
		ThisScorePanel score = ScreenBed.find(bed.frame, ThisScorePanel.class);
		Evaluation graded = take("settings", "song: MIDIFILE=b.mid/Benchmark=1\n"
				+ "tempo: TEMPO=song/Percent=80\n"
				+ "tol: TOLERANCE=set/Pitch=30/Attack=200/Release=150\n"
				+ "wt: WEIGHT=set/Intonation=3/Rhythm=1\n"
				+ "slope: SLOPE=100:50;0:50\n"
				+ "bonus: BONUS=set/Duration=10/Frequency=10\n"
				+ "spk: SPEAKER=set/Select=Accompaniment\n"
				+ "take: RECORD=song\n"
				+ "grade: GRADE=take/Method=SOE\n");
		// TEMPO: the score plays at 80% and the fraction is kept for a later Recall.
		assertEquals(0.8f, bed.controller.getSequencer().getSequencer().getTempoFactor(), 0.001);
		assertEquals(0.8f, bed.controller.getControlState().getFloat("RecentTempo", 1f), 0.001);
		// SPEAKER: the benchmark part is not selected, so its track is muted.
		assertFalse(bed.controller.getSequencer().isOption(MidiScore.RESULT_CURRENT));
		assertTrue(bed.controller.getSequencer().getSequencer().getTrackMute(1));
		// TOLERANCE and WEIGHT are the grade's measures; BONUS adds a point for each short and low
		// note of the score (the short low F# counts 10 + 10 at these baselines).
		assertEquals(0.3, graded.tempo, 1e-9);
		assertEquals(200, graded.startMeasure);
		assertEquals(150, graded.endMeasure);
		assertEquals(3, graded.minTempo);
		assertEquals(1, graded.maxTempo);
		assertEquals(20, graded.measureCount);
		// SLOPE: a flat curve maps any result to 50, which the slower tempo scales by 1 - 2 * 0.2.
		assertEquals(0.8f, graded.grade, 0.001);
		// 50 × (1 − 2 × 0.2) = 50 × 0.6 = 30.
		assertEquals(30, graded.score);
		ScreenBed.await(() -> ScreenBed.text(score).trim().equals("30"));
		assertEquals("30", ScreenBed.text(score).trim());
	}

	@Test
	void aSharpTakeGetsTheTuningHintAndAnUnknownSourceStopsTheScript() throws Exception {
		// 35 cents sharp of A4: the note is right, its pitch misses the 20 cent tolerance upwards.
		mic(440 * Math.pow(2, 35 / 1200.0));
		ScoreCardPanel card = ScreenBed.find(bed.frame, ScoreCardPanel.class);
		String cardBefore = ScreenBed.text(card);
		Evaluation graded = take("sharp", "song: MIDIFILE=a.mid/Benchmark=1\n"
				+ "take: RECORD=song\n"
				+ "grade: GRADE=take\n");
		assertEquals(1, graded.wrongCount);
		assertTrue(bed.awaitDialog("generally sharp").contains("iPAS Tuner"));
		// Without Result the grade is disposed of: the score card gets no entry.
		assertEquals(cardBefore, ScreenBed.text(card));

		// A RECORD whose source label names no MIDIFILE reports the error and stops the load.
		ScriptRunner runner = new ScriptRunner(bed.frame, bed.controller, bed.items, bed.session);
		List<String> errors = new Vector<String>();
		runner.addObserver(new ScriptListener() {
			@Override public void onError(ScriptEvent e) { errors.add(e.getError()); }
		});
		File script = bed.write("lessons/nosource.scp", "s: SCRIPT=nosource/ID=1\ntake: RECORD=song\n");
		assertThrows(Exception.class, () -> runner.loadScript(new ScriptFile(script.getPath())));
		// The error text is "Unknown track label:" followed by the whole script line.
		assertEquals("Unknown track label:take: RECORD=song", errors.get(0));
	}

	@Test
	void aGradeThatCannotBeSavedIsReportedAndTheStepGoesOn() throws Exception {
		mic(440);
		// A file where the assessments folder should be: the grade's save fails.
		File assessments = new File(bed.controller.getPathResolver().getAssessmentsDir());
		File aside = new File(bed.dir, "assessments.aside");
		// The folder is moved aside and an empty file takes its path; the finally block deletes
		// that file before moving the folder back, an order the rename needs.
		assertTrue(assessments.renameTo(aside) && assessments.createNewFile());
		bed.controller.getAnalyzer().closeLine();
		ScriptRunner runner = bed.run("unsaved", "song: MIDIFILE=a.mid/Benchmark=1\ntake: RECORD=song\n"
				+ "grade: GRADE=take/Result=Save\n");
		try {
			assertTrue(bed.awaitDialog("Sorry, there is a problem").startsWith("iPAS Error"));
			// The step goes on past the error and becomes the active step.
			ScreenBed.await(() -> runner.getNotifier().findStep("grade").isActive());
			assertTrue(runner.getNotifier().findStep("grade").isActive());
		} finally {
			runner.getNotifier().shutdown();
			assessments.delete();
			aside.renameTo(assessments);
		}
	}

	@Test
	void theTuneStepShowsTheNoteTheMicrophoneHears() throws Exception {
		// 450 Hz is about 39 cents above 440, still nearest to A4.
		mic(450);
		bed.controller.getAnalyzer().closeLine();
		ScriptRunner runner = bed.run("tune", "t: TUNE=Tune up/hideMetronome\n");
		try {
			ScreenBed.await(() -> ScreenBed.text(bed.frame).contains("Concert A"));
			assertTrue(ScreenBed.text(bed.frame).contains("Concert A"));
		} finally {
			runner.getNotifier().shutdown();
		}
	}
}
