// Stand-in for a sound card (a device, not rebuilt): this machine has none, so the Java Sound API
// has no lines. Registered as a javax.sound.sampled.spi.MixerProvider (stubs/META-INF/services),
// it gives a speaker SourceDataLine that takes audio at real-time pace and discards it, or keeps
// it in the WAV file that the system property stub.sound.out names, and a microphone
// TargetDataLine that plays, looped, the WAV file that the system property stub.sound.mic names
// (silence without one).
package standin.sound;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * The speaker. Its buffer empties at the format's frame rate while the line runs; write blocks
 * while the buffer is full. With stub.sound.out set, every frame written is kept and saved there
 * as a WAV file when the line closes.
 */
class PacedSourceLine extends PacedLine implements SourceDataLine {
	/**
	 * No written or saved audio is ever scaled by this gain, unlike a real master gain control.
	 */
	private final FloatControl gain = new FloatControl(FloatControl.Type.MASTER_GAIN, -80f, 6.0206f, 0.01f,
		AudioSystem.NOT_SPECIFIED, 0f, "dB") {
	};
	/** Frames written since open. */
	private long written;
	private File wav;
	private File raw;
	private OutputStream rawOut;

	PacedSourceLine(StandInMixer mixer, DataLine.Info info, javax.sound.sampled.AudioFormat format) {
		super(mixer, info, format);
	}

	void opening() throws LineUnavailableException {
		written = 0;
		String out = System.getProperty("stub.sound.out");
		if (out == null) return;
		wav = new File(out);
		try {
			raw = File.createTempFile("speaker", ".raw");
			rawOut = new BufferedOutputStream(new FileOutputStream(raw));
		} catch (IOException e) {
			throw (LineUnavailableException) new LineUnavailableException(e.toString()).initCause(e);
		}
	}

	void closing() {
		if (rawOut == null) return;
		try {
			rawOut.close();
			try (AudioInputStream in = new AudioInputStream(new FileInputStream(raw), format, raw.length() / frameSize)) {
				AudioSystem.write(in, AudioFileFormat.Type.WAVE, wav);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			raw.delete();
			rawOut = null;
		}
	}

	/** Frames played: the clock's count, which never passes what was written. */
	private long played() {
		return Math.min(deviceFrames(), written);
	}

	public int write(byte[] b, int off, int len) {
		if (len % frameSize != 0) throw new IllegalArgumentException("Not a whole number of frames: " + len);
		int done = 0;
		synchronized (this) {
			int mark = interruptions;
			while (done < len && open && mark == interruptions) {
				// After running dry the device waited for data, so its clock restarts from here.
				if (running && deviceFrames() > written) resetClock(written);
				int n = Math.min(bufferSize - (int) (written - played()) * frameSize, len - done);
				if (n > 0) {
					keep(b, off + done, n);
					written += n / frameSize;
					done += n;
				} else {
					waitFrames((len - done) / frameSize);
				}
			}
		}
		return done;
	}

	private void keep(byte[] b, int off, int len) {
		if (rawOut == null) return;
		try {
			rawOut.write(b, off, len);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * A stopped line returns here at once with data still queued, whereas DataLine.drain blocks
	 * until the line is started and empties.
	 */
	public synchronized void drain() {
		int mark = interruptions;
		while (open && running && mark == interruptions && played() < written) waitFrames(written - played());
	}

	public synchronized void flush() {
		written = played();
		interruptions++;
		notifyAll();
	}

	public synchronized int available() {
		return open ? bufferSize - (int) (written - played()) * frameSize : 0;
	}

	public synchronized long getLongFramePosition() {
		return played();
	}

	public Control[] getControls() {
		return new Control[] { gain };
	}
}
