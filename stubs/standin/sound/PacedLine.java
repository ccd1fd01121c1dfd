// Stand-in for a sound card (a device, not rebuilt): this machine has none, so the Java Sound API
// has no lines. Registered as a javax.sound.sampled.spi.MixerProvider (stubs/META-INF/services),
// it gives a speaker SourceDataLine that takes audio at real-time pace and discards it, or keeps
// it in the WAV file that the system property stub.sound.out names, and a microphone
// TargetDataLine that plays, looped, the WAV file that the system property stub.sound.mic names
// (silence without one).
package standin.sound;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;

/**
 * A data line driven by the clock: while started, the device moves sampleRate frames a second
 * (the "device frames"). Blocking reads and writes wait on this object until the clock allows.
 */
abstract class PacedLine implements DataLine {
	private final StandInMixer mixer;
	private final DataLine.Info info;
	private final List<LineListener> listeners = new CopyOnWriteArrayList<>();
	protected AudioFormat format;
	protected int frameSize;
	protected int bufferSize = AudioSystem.NOT_SPECIFIED;
	protected boolean open;
	protected boolean running;
	/** Device frames counted up to the last start. */
	protected long deviceBase;
	private long startNanos;
	/** Bumped by stop, flush and close, so that a blocked read or write returns. */
	protected int interruptions;

	PacedLine(StandInMixer mixer, DataLine.Info info, AudioFormat format) {
		this.mixer = mixer;
		this.info = info;
		this.format = format != null && format.getSampleRate() > 0 && format.getFrameSize() > 0 ? format
			: new AudioFormat(44100, 16, 2, true, false);
	}

	/** Prepares the source or sink of the data for the opened format. */
	abstract void opening() throws LineUnavailableException;

	abstract void closing();

	/** Device frames since open. */
	protected long deviceFrames() {
		if (!running) return deviceBase;
		return deviceBase + (long) ((System.nanoTime() - startNanos) / 1e9 * format.getFrameRate());
	}

	/** Restarts the clock from the given device frame count. */
	protected void resetClock(long frames) {
		deviceBase = frames;
		startNanos = System.nanoTime();
	}

	/** Waits on this line for about the time the given number of frames takes to play. */
	protected void waitFrames(long frames) {
		try {
			wait(Math.max(1, Math.min(100, frames * 1000 / (long) format.getFrameRate())));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			interruptions++;
		}
	}

	public void open() throws LineUnavailableException {
		open(format);
	}

	public void open(AudioFormat format) throws LineUnavailableException {
		open(format, AudioSystem.NOT_SPECIFIED);
	}

	public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
		synchronized (this) {
			if (open) return;
			if (format.getSampleRate() <= 0 || format.getFrameSize() <= 0 || !AudioFormat.Encoding.PCM_SIGNED.equals(format.getEncoding())
				&& !AudioFormat.Encoding.PCM_UNSIGNED.equals(format.getEncoding()))
				throw new IllegalArgumentException("Unsupported format: " + format);
			this.format = format;
			frameSize = format.getFrameSize();
			// Half a second unless asked otherwise, in whole frames.
			int size = bufferSize > 0 ? bufferSize : (int) format.getFrameRate() / 2 * frameSize;
			this.bufferSize = Math.max(frameSize, size - size % frameSize);
			deviceBase = 0;
			opening();
			open = true;
		}
		synchronized (mixer) {
			mixer.openLines.add(this);
		}
		notify(LineEvent.Type.OPEN);
	}

	public void close() {
		stop();
		synchronized (this) {
			if (!open) return;
			open = false;
			interruptions++;
			notifyAll();
			closing();
		}
		synchronized (mixer) {
			mixer.openLines.remove(this);
		}
		notify(LineEvent.Type.CLOSE);
	}

	public void start() {
		synchronized (this) {
			if (!open || running) return;
			resetClock(deviceBase);
			running = true;
		}
		notify(LineEvent.Type.START);
	}

	public void stop() {
		synchronized (this) {
			if (!running) return;
			deviceBase = deviceFrames();
			running = false;
			interruptions++;
			notifyAll();
		}
		notify(LineEvent.Type.STOP);
	}

	public synchronized boolean isOpen() {
		return open;
	}

	public synchronized boolean isRunning() {
		return running;
	}

	public synchronized boolean isActive() {
		// Here a started line counts as active even while its buffer is empty; for a real data
		// line, active means audio is actually moving.
		return running;
	}

	public AudioFormat getFormat() {
		return format;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public int getFramePosition() {
		return (int) getLongFramePosition();
	}

	public long getMicrosecondPosition() {
		return (long) (getLongFramePosition() * 1e6 / format.getFrameRate());
	}

	public float getLevel() {
		return AudioSystem.NOT_SPECIFIED;
	}

	public Line.Info getLineInfo() {
		return info;
	}

	public Control[] getControls() {
		return new Control[0];
	}

	public boolean isControlSupported(Control.Type type) {
		for (Control control : getControls())
			if (control.getType().equals(type)) return true;
		return false;
	}

	public Control getControl(Control.Type type) {
		for (Control control : getControls())
			if (control.getType().equals(type)) return control;
		throw new IllegalArgumentException("Control not supported: " + type);
	}

	public void addLineListener(LineListener listener) {
		listeners.add(listener);
	}

	public void removeLineListener(LineListener listener) {
		listeners.remove(listener);
	}

	private void notify(LineEvent.Type type) {
		LineEvent event = new LineEvent(this, type, getLongFramePosition());
		for (LineListener listener : listeners) listener.update(event);
	}
}
