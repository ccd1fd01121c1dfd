// Stand-in for a sound card (a device, not rebuilt): this machine has none, so the Java Sound API
// has no lines. Registered as a javax.sound.sampled.spi.MixerProvider (stubs/META-INF/services),
// it gives a speaker SourceDataLine that takes audio at real-time pace and discards it, or keeps
// it in the WAV file that the system property stub.sound.out names, and a microphone
// TargetDataLine that plays, looped, the WAV file that the system property stub.sound.mic names
// (silence without one).
package standin.sound;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * The microphone. While the line runs it "hears" the WAV file named by stub.sound.mic at the
 * format's frame rate, converted to the line's format and looped; read blocks until the frames
 * asked for have been heard. Frames not read within a buffer's length are lost, as on a device.
 */
class WavMicLine extends PacedLine implements TargetDataLine {
	private File wav;
	private AudioInputStream source;
	/** Frames read (or lost) since open. */
	private long taken;

	WavMicLine(StandInMixer mixer, DataLine.Info info, AudioFormat format) {
		super(mixer, info, format);
	}

	void opening() throws LineUnavailableException {
		taken = 0;
		String mic = System.getProperty("stub.sound.mic");
		wav = mic == null || mic.isEmpty() ? null : new File(mic);
		source = openSource();
	}

	void closing() {
		try {
			source.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private AudioInputStream openSource() throws LineUnavailableException {
		try {
			if (wav != null) return AudioSystem.getAudioInputStream(format, AudioSystem.getAudioInputStream(wav));
			InputStream zeros = new InputStream() {
				public int read() {
					return 0;
				}

				public int read(byte[] b, int off, int len) {
					Arrays.fill(b, off, off + len, (byte) 0);
					return len;
				}
			};
			AudioFormat signed = new AudioFormat(format.getSampleRate(), format.getSampleSizeInBits(), format.getChannels(),
				true, format.isBigEndian());
			return AudioSystem.getAudioInputStream(format, new AudioInputStream(zeros, signed, AudioSystem.NOT_SPECIFIED));
		} catch (UnsupportedAudioFileException | IOException | IllegalArgumentException e) {
			throw (LineUnavailableException) new LineUnavailableException("Microphone " + wav + ": " + e).initCause(e);
		}
	}

	/** Reads exactly len bytes of the source, starting it again at its end. */
	private void fill(byte[] b, int off, int len) {
		boolean restarted = false;
		while (len > 0) {
			int n;
			try {
				n = source.read(b, off, len);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			if (n > 0) {
				off += n;
				len -= n;
				restarted = false;
			} else if (restarted) {
				throw new IllegalStateException("Microphone file has no audio: " + wav);
			} else {
				try {
					source.close();
					source = openSource();
				} catch (IOException | LineUnavailableException e) {
					throw new IllegalStateException(e);
				}
				restarted = true;
			}
		}
	}

	/** Frames heard and not read yet; beyond a buffer's length the oldest are dropped. */
	private long waiting() {
		long now = deviceFrames();
		drop(now - taken - bufferSize / frameSize);
		return now - taken;
	}

	private void drop(long frames) {
		if (frames <= 0) return;
		byte[] scratch = new byte[bufferSize];
		for (int n; frames > 0; frames -= n, taken += n) {
			n = (int) Math.min(frames, bufferSize / frameSize);
			fill(scratch, 0, n * frameSize);
		}
	}

	public int read(byte[] b, int off, int len) {
		if (len % frameSize != 0) throw new IllegalArgumentException("Not a whole number of frames: " + len);
		int done = 0;
		synchronized (this) {
			int mark = interruptions;
			while (done < len && open && mark == interruptions) {
				int n = (int) Math.min(waiting() * frameSize, len - done);
				if (n > 0) {
					fill(b, off + done, n);
					taken += n / frameSize;
					done += n;
				} else if (running) {
					waitFrames((len - done) / frameSize);
				} else {
					break;
				}
			}
		}
		return done;
	}

	/** Nothing is kept for the line to empty. */
	public void drain() {
	}

	public synchronized void flush() {
		if (open) drop(waiting());
		interruptions++;
		notifyAll();
	}

	public synchronized int available() {
		return open ? (int) waiting() * frameSize : 0;
	}

	public synchronized long getLongFramePosition() {
		return deviceFrames();
	}
}
