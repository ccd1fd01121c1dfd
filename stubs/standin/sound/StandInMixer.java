// Stand-in for a sound card (a device, not rebuilt): this machine has none, so the Java Sound API
// has no lines. Registered as a javax.sound.sampled.spi.MixerProvider (stubs/META-INF/services),
// it gives a speaker SourceDataLine that takes audio at real-time pace and discards it, or keeps
// it in the WAV file that the system property stub.sound.out names, and a microphone
// TargetDataLine that plays, looped, the WAV file that the system property stub.sound.mic names
// (silence without one).
package standin.sound;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

/** The device: any number of speaker and microphone lines, in any PCM format. */
class StandInMixer implements Mixer {
	static final Mixer.Info INFO = new Mixer.Info("Stand-in Sound Device", "stubs",
		"Paced speaker and WAV-file microphone for machines without a sound card", "1.0") {
	};
	private static final int ANY = AudioSystem.NOT_SPECIFIED;
	private static final AudioFormat[] FORMATS = {
		new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, ANY, ANY, ANY, ANY, ANY, false),
		new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, ANY, ANY, ANY, ANY, ANY, true),
		new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, ANY, ANY, ANY, ANY, ANY, false),
		new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, ANY, ANY, ANY, ANY, ANY, true) };
	private static final DataLine.Info SPEAKER = new DataLine.Info(SourceDataLine.class, FORMATS, ANY, ANY);
	private static final DataLine.Info MICROPHONE = new DataLine.Info(TargetDataLine.class, FORMATS, ANY, ANY);

	final List<Line> openLines = new ArrayList<>();
	private boolean open;

	public Mixer.Info getMixerInfo() {
		return INFO;
	}

	public Line.Info[] getSourceLineInfo() {
		return new Line.Info[] { SPEAKER };
	}

	public Line.Info[] getTargetLineInfo() {
		return new Line.Info[] { MICROPHONE };
	}

	public Line.Info[] getSourceLineInfo(Line.Info info) {
		return info.matches(SPEAKER) ? getSourceLineInfo() : new Line.Info[0];
	}

	public Line.Info[] getTargetLineInfo(Line.Info info) {
		return info.matches(MICROPHONE) ? getTargetLineInfo() : new Line.Info[0];
	}

	public boolean isLineSupported(Line.Info info) {
		return info.matches(SPEAKER) || info.matches(MICROPHONE);
	}

	public Line getLine(Line.Info info) throws LineUnavailableException {
		AudioFormat format = null;
		if (info instanceof DataLine.Info && ((DataLine.Info) info).getFormats().length > 0)
			format = ((DataLine.Info) info).getFormats()[0];
		if (info.matches(SPEAKER)) return new PacedSourceLine(this, SPEAKER, format);
		if (info.matches(MICROPHONE)) return new WavMicLine(this, MICROPHONE, format);
		throw new IllegalArgumentException("Line not supported: " + info);
	}

	public int getMaxLines(Line.Info info) {
		return isLineSupported(info) ? ANY : 0;
	}

	public synchronized Line[] getSourceLines() {
		return openLines.stream().filter(l -> l instanceof SourceDataLine).toArray(Line[]::new);
	}

	public synchronized Line[] getTargetLines() {
		return openLines.stream().filter(l -> l instanceof TargetDataLine).toArray(Line[]::new);
	}

	public void synchronize(Line[] lines, boolean maintainSync) {
		throw new IllegalArgumentException("Synchronization not supported");
	}

	public void unsynchronize(Line[] lines) {
		throw new IllegalArgumentException("Synchronization not supported");
	}

	public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
		return false;
	}

	public Line.Info getLineInfo() {
		return new Line.Info(Mixer.class);
	}

	public void open() {
		open = true;
	}

	public void close() {
		open = false;
	}

	public boolean isOpen() {
		return open;
	}

	public Control[] getControls() {
		return new Control[0];
	}

	public boolean isControlSupported(Control.Type type) {
		return false;
	}

	public Control getControl(Control.Type type) {
		throw new IllegalArgumentException("Control not supported: " + type);
	}

	/**
	 * Listeners are ignored here, so opening or closing this mixer sends no OPEN or CLOSE event,
	 * as the Line contract requires.
	 */
	public void addLineListener(LineListener listener) {
	}

	public void removeLineListener(LineListener listener) {
	}
}
