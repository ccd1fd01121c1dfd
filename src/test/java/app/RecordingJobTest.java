package app;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import activity.RecordTask;
import app.context.ScriptRunner;
import app.ui2.ScriptFile;
import app.ui4.ScreenBed;

/** A lesson's RECORD step records the microphone to a WAV file while its score plays. */
class RecordingJobTest {

	static Testbed bed;

	@BeforeAll
	static void start() throws Exception {
		bed = new Testbed();
	}

	@AfterAll
	static void stop() {
		System.clearProperty("stub.sound.mic");
		bed.close();
	}

	@Test
	void theRecordStepRecordsTheMicrophoneWhileTheScorePlays() throws Exception {
		ScreenBed.mic(new File(bed.dir, "mic.wav"), 330, 8000, 1, 1);

		// one second of a flute part (program 73) on track 1
		Sequence seq = new Sequence(Sequence.PPQ, 480);
		// Track 0 stays empty, so the flute part is track 1.
		seq.createTrack();
		Track part = seq.createTrack();
		part.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, 0, 73, 0), 0));
		part.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 64, 90), 0));
		// 960 ticks at 480 per quarter note is two beats, or one second at MIDI's default 120
		// beats a minute.
		part.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 64, 0), 960));
		File script = bed.write("lessons/take.scp", "rec:SCRIPT=Recording/ID=9/\n"
				+ "song:MIDIFILE=take.mid/Benchmark=1/\n"
				+ "take:RECORD=song/Output=WAVE/File=take.wav/\n");
		// Type 1 is multi-track. The file sits beside the script, where MIDIFILE=take.mid names
		// it.
		MidiSystem.write(seq, 1, new File(bed.dir, "lessons/take.mid"));

		ScriptRunner runner = new ScriptRunner(bed.frame, bed.controller, bed.items, bed.session);
		try {
			runner.loadScript(new ScriptFile(script.getPath()));
			runner.startPlayback();
			Director director = runner.getNotifier();
			Testbed.await(() -> director.getActiveStep() instanceof RecordTask);
			RecordTask task = (RecordTask) director.findStep("take");
			assertSame(task, director.getActiveStep());

			// The take goes to the assessments folder, not beside the script.
			File take = new File(bed.controller.getPathResolver().getAssessmentsDir(), "take.wav");
			// Waits until the file holds more than its header.
			Testbed.await(() -> take.length() > 1000);
			AudioInputStream recorded = AudioSystem.getAudioInputStream(take);
			assertEquals(16, recorded.getFormat().getSampleSizeInBits());
			// 44100 / 4 = 11025 frames, a quarter second at 44.1 kHz.
			assertTrue(recorded.getFrameLength() > 44100 / 4, "frames " + recorded.getFrameLength());
			// the take holds the tone: a quarter second of 330 Hz crosses zero 165 times
			byte[] pcm = recorded.readNBytes(44100 / 2);
			int crossings = 0;
			// WAV samples are little-endian, so the odd byte carries each sample's sign; a change
			// of sign between neighbours is one crossing.
			for (int i = 2; i < pcm.length; i += 2)
				if ((pcm[i + 1] < 0) != (pcm[i - 1] < 0)) crossings++;
			// A margin of 5 crossings.
			assertEquals(165, crossings, 5);
			recorded.close();
			assertTrue(task.getTrack().size() > 0);
		} finally {
			// Stops the director's thread even when an assertion failed.
			runner.getNotifier().shutdown();
		}
	}
}
