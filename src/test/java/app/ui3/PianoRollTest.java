package app.ui3;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.context.ScriptRunner;
import app.profile.Profile;
import app.ui2.Evaluation;
import app.ui4.ScreenBed;

/** The piano roll that the SEQUENCER command shows for a score. */
class PianoRollTest {

	static ScreenBed bed;

	@BeforeAll
	static void start() throws Exception {
		bed = new ScreenBed();
	}

	@AfterAll
	static void stop() {
		bed.close();
	}

	/** Four quarter notes, C D E F, at 480 ticks a quarter, in a track named Flute. */
	private static void writeSong(File file) throws Exception {
		Sequence song = new Sequence(Sequence.PPQ, 480);
		// The first track is left empty. The notes go in the second track, the one named Flute.
		song.createTrack();
		Track flute = song.createTrack();
		byte[] name = "Flute".getBytes();
		// Meta type 3 is the MIDI track name.
		flute.add(new MidiEvent(new MetaMessage(3, name, name.length), 0));
		// The last note ends at 3 × 480 + 400 = 1840 ticks, the length the roll's width is
		// measured over.
		int[] notes = {60, 62, 64, 65};
		for (int i = 0; i < notes.length; i++) {
			flute.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, notes[i], 80), i * 480));
			flute.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, notes[i], 0), i * 480 + 400));
		}
		// Written as a type 1 file, which keeps the two tracks separate.
		MidiSystem.write(song, 1, file);
	}

	@Test
	void theRollShowsTheScoreAndDrawsTheGradedTakeIntoItsGraph() throws Exception {
		new File(bed.dir, "lessons").mkdirs();
		writeSong(new File(bed.dir, "lessons/song.mid"));
		// Packing lays out the frame even though it is never shown.
		ScreenBed.onEdt(() -> bed.frame.pack());
		ScriptRunner runner = bed.run("roll", "m: MIDIFILE=song.mid/Benchmark=1\nq: SEQUENCER=m\nw: DELAY=5000\n");
		PianoRollPanel panel = bed.await(PianoRollPanel.class);
		PianoRollView roll = ScreenBed.find(panel, PianoRollView.class);
		assertNotNull(ScreenBed.find(panel, StaffLineView.class));
		// The shortest note, 400 ticks, is 20 pixels wide: 20 ticks a pixel over the 1840 ticks.
		assertEquals(1840 / 20 + 20, roll.getPreferredSize().width);

		Evaluation take = new Evaluation();
		take.performer = new Profile("Ann", "Flute");
		take.timestamp = 0x18f00000000L;
		// The roll must know about the take before it receives the take's notes.
		bed.controller.notifyEvaluation(take);
		// A take may hear its first note before the roll has first laid out its notes.
		ScreenBed.onEdt(() -> {
			try {
				// The D at 62 plays from tick 480 to 880, the same 400 ticks as the second note of
				// the score.
				roll.onNoteEvent(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 62, 80), 480));
				roll.onNoteEvent(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 62, 0), 880));
			} catch (javax.sound.midi.InvalidMidiDataException e) {
				throw new RuntimeException(e);
			}
		});
		// The window here is never shown: the take is saved before the roll has first painted.
		ScreenBed.onEdt(() -> roll.setSize(roll.getPreferredSize()));
		File dir = new File(bed.controller.getPathResolver().getAssessmentsDir());
		// The assessments folder must exist before export writes into it.
		dir.mkdirs();
		ScreenBed.onEdt(() -> {
			try {
				take.export();
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
		});
		// The image is named from the timestamp in hex and the performer: 0x18f00000000L and Ann
		// give 18f00000000.Ann.png.
		assertTrue(new File(dir, "18f00000000.Ann.png").isFile(), java.util.Arrays.toString(dir.list()));
		runner.getNotifier().shutdown();
	}
}
