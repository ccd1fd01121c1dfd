package app.domain;

import java.io.File;
import java.util.Vector;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Mixes two audio files and plays the result through an output line.
 *
 * The mixed stream can also be saved to disk. Tracks playback state,
 * progress, and listener events for UI binding.
 */
public class AudioRecorder implements Runnable {

	private InputLineManager parent;

	private Thread thread;

	private File primaryFile = null;
	private File secondaryFile = null;
	private AudioInputStream primaryStream;
	private AudioInputStream secondaryStream;

	private int state = -1;
	private boolean stopRequested = false;
	private boolean paused = false;

	private SourceDataLine line;
	private int volume = 100;
	private Vector listeners = new Vector();
	private MixingStream mix = null;

	/**
	 * Creates a recorder bound to the given manager.
	 *
	 * @param parent the InputLineManager providing shared settings
	 */
	public AudioRecorder(InputLineManager parent) {
		this.parent = parent;
	}

	/**
	 * Updates the current state and notifies listeners.
	 *
	 * @param newState the new state code
	 */
	private void setState(int newState) {
		state = newState;
		fireState(newState);
	}

	/**
	 * Applies the current volume setting to the audio line's master gain control.
	 */
	private void applyVolume() {
		// A volume set before the line exists is applied later by openLine.
		if (line == null)
			return;
		FloatControl volumeControl = ((FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN));
		if (volumeControl != null) {
			// The percentage maps to 20*log10(v/100) dB, so 100 gives 0 dB and 50 gives about
			// -6.02 dB. A value of 0 would give log(0), which is negative infinity, so it is
			// raised to 0.0001, which gives -80 dB.
			float volumeFloat = volume;
			volumeFloat = volumeFloat / (float) 100.0;
			if (volumeFloat == 0.0)
				volumeFloat = (float) 0.0001;
			float dB = (float) (Math.log(volumeFloat) / Math.log(10.0) * 20.0);
			// FloatControl.setValue throws IllegalArgumentException for values outside the
			// control's minimum and maximum.
			volumeControl.setValue(dB);
		}
	}

	/**
	 * Opens the primary and secondary audio input streams.
	 *
	 * @return true if both inputs were opened successfully
	 */
	private boolean openInputs() {
		try {
			primaryStream = AudioSystem.getAudioInputStream(primaryFile);
			secondaryStream = AudioSystem.getAudioInputStream(secondaryFile);
			System.out.println("Mixing with AudioFormat: " + primaryStream.getFormat());
		} catch (Exception e1) {
			e1.printStackTrace();
			fireError(MediaEvent.ERROR_FILES, "Unable to open audio files in PyAudioMixer.");
			return false;
		}
		return true;
	}

	/**
	 * Closes any open input streams and clears references.
	 */
	private void closeInputs() {
		if (primaryStream != null)
			try {
				primaryStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		primaryStream = null;
		if (secondaryStream != null)
			try {
				secondaryStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		secondaryStream = null;
	}

	/**
	 * Opens and starts the output line that plays the mixed audio.
	 *
	 * @return true if the output line was opened successfully
	 */
	private boolean openLine() {
		try {
			// The line is opened in the primary file's format, which is also the format
			// MixingStream takes for its output.
			DataLine.Info info = new DataLine.Info(SourceDataLine.class, primaryStream.getFormat());
			line = (SourceDataLine) AudioSystem.getLine(info);
			line.open(primaryStream.getFormat());
			line.start();
			applyVolume();
		} catch (LineUnavailableException e) {
			fireError(MediaEvent.ERROR_LINE, "Unable to open audio output line in PyAudioMixer.");
			return false;
		} catch (IllegalArgumentException e) {
			releaseResources();
			fireError(MediaEvent.ERROR_LINE, "Unable to open audio output line in PyAudioMixer.");
			return false;
		}
		return true;
	}

	/**
	 * Drains and closes the output audio line.
	 */
	private void closeLine() {
		if (line == null)
			return;
		line.drain();
		line.stop();
		line.close();
		line = null;
	}

	/**
	 * Closes all audio resources owned by the recorder.
	 */
	private synchronized void releaseResources() {
		closeInputs();
		closeLine();
	}

	/**
	 * Prepares the mixer by opening input files and the output line.
	 *
	 * @return true if preparation succeeded and playback can start
	 */
	private boolean prepare() {
		setState(MediaEvent.STATE_OPENING);
		if (!openInputs()) {
			return false;
		}
		if (!openLine()) {
			return false;
		}
		setState(MediaEvent.STATE_OPENED);
		return true;
	}

	/**
	 * Main playback loop that mixes input audio and writes to the output line.
	 */
	public void run() {
		int iNumberOfBytesRead = 0;
		// This is cleared before prepare so a stop() from an earlier run does not end this one.
		stopRequested = false;
		if (!prepare()) {
			thread = null;
			return;
		}
		try {
			setState(MediaEvent.STATE_MIXING);
			mix = new MixingStream(primaryStream, secondaryStream);
			setState(MediaEvent.STATE_PLAYING);
			fireProgress(0, mix.getDurationSeconds());
			if (mix.isEmpty() != true) {
				// The non-short-circuit & evaluates every operand. The loop ends when stop() nulls
				// thread or sets stopRequested, or when the mix runs out of chunks.
				while ((thread != null) & mix.hasNext() & (stopRequested != true)) {
					AudioChunk chunk;
					synchronized (this) {
						if (stopRequested == true)
							break;
						chunk = mix.nextChunk();
						if (chunk.isEmpty() != true) {
							// Play audio from input stream to the output stage.
							line.write(chunk.getData(), 0, chunk.getByteCount());
						}
					}
					if (chunk.isEmpty() != true) {// An empty chunk ends playback.
						// Despite the name, this holds a frame count. For example, 22050 of 44100
						// total frames reports 50%.
						iNumberOfBytesRead = mix.currentFrame() + chunk.getFrameCount();
						// Report playback progress as a percentage of all frames.
						if (stopRequested != true)
							fireProgress(100.0F * iNumberOfBytesRead / mix.getTotalFrames(), mix.getDurationSeconds());
					} else {
						thread = null;
					}
					// The pause is polled every 500 ms, so resume() takes effect up to half a
					// second later. stop() also clears paused, which lets this loop exit.
					while (paused) {
						try {
							Thread.sleep(500);
						} catch (Exception e) {
						}

					}

				}
			}
		} catch (Exception e) {
			System.out.println(e);
			fireError(MediaEvent.ERROR_EXCEPTION, e.getMessage());
		}
		// After stop(), resources were already released by stop() itself, so they are not released
		// twice here.
		if (stopRequested != true)
			releaseResources();
		if (!mix.hasNext())
			setState(MediaEvent.STATE_FINISHED);
		else
			setState(MediaEvent.STATE_FAILED);
	}

	/**
	 * Returns true if playback is currently running.
	 *
	 * @return true when the mixer is in the playing state and a thread exists
	 */
	public boolean isPlaying() {

		if ((state == MediaEvent.STATE_PLAYING) & (thread != null))
			return true;
		else
			return false;
	}

	/**
	 * Starts playback in a new thread.
	 */
	public void start() {
		if (isPlaying()) {// stop existing process.
			stop();
		}
		paused = false;// reset pause flag.
		thread = new Thread(this);// create non anonymous thread.
		thread.setName("PyAudioMixer");// label the thread.
		thread.start();
	}

	/**
	 * Stops playback and closes audio resources.
	 */
	public void stop() {
		// The flag is set before the line is closed, so the playback loop skips further writes.
		stopRequested = true;
		thread = null;
		releaseResources();
		paused = false;

	}

	/**
	 * Pauses playback without tearing down the mixing thread.
	 */
	public void pause() {
		paused = true;
	}

	/**
	 * Resumes playback after a pause.
	 */
	public void resume() {
		paused = false;
	}

	/**
	 * Returns true when playback is paused.
	 *
	 * @return true if playback is paused
	 */
	public boolean isPaused() {
		return paused;
	}

	/**
	 * Seeks playback to the requested percentage.
	 *
	 * Jumps to a point (expressed as a percentage from 0 to 100) in the current
	 * sound, so long as there is a sound loaded.
	 *
	 * @param seekPercentage the seek position as a percentage (0 to 100)
	 */
	public void seek(int seekPercentage) {
		if (mix == null)
			return;
		// For example, 50% of 88200 frames seeks to frame 44100. The mix seeks itself and both
		// inputs to the same frame.
		long seekTarget = mix.getTotalFrames() * seekPercentage / 100;
		mix.seek((int) seekTarget);
	}

	/**
	 * Sets input file paths for playback.
	 *
	 * @param a first input file path
	 * @param b second input file path
	 */
	public void setFiles(String a, String b) {

		setFiles(new File(a), new File(b));
	}

	/**
	 * Sets input files for playback.
	 *
	 * @param a first input file
	 * @param b second input file
	 */
	public void setFiles(File a, File b) {
		// Playback is stopped first so a running thread never mixes the old streams after the
		// files change.
		stop();
		primaryFile = a;
		secondaryFile = b;
	}

	/**
	 * Sets playback volume (0-100).
	 *
	 * @param newVolume target volume percentage
	 */
	public void setVolume(int newVolume) {

		if (volume == newVolume) {
			return;
		}
		volume = newVolume;
		applyVolume();
	}

	/**
	 * Returns the current playback volume percentage.
	 *
	 * @return volume percentage
	 */
	public int getVolume() {
		return volume;
	}

	/**
	 * Sets the gain for a mix track.
	 *
	 * @param track1or2 track selector (1 or 2)
	 * @param level     target gain value
	 */
	public void setMixLevel(int track1or2, int level) {
		// This requires that run() has already created the mix; before that, mix is null.
		mix.setGain(track1or2, level);
	}

	/**
	 * Returns the cached chunk value for a mix track.
	 *
	 * @param track1or2 track selector (1 or 2)
	 * @return cached chunk value for the track
	 */
	public int getMixLevel(int track1or2) {
		return mix.chunkAt(track1or2);
	}

	/**
	 * Drains the mix and writes it to the given file path.
	 *
	 * @param fileName the output file path
	 * @param mixPct   value passed on to the save call
	 * @return true if the file was saved successfully
	 */
	public boolean addTrack(String fileName, float mixPct) {

		boolean bSuccess = false;
		try {
			// Every chunk is mixed through and the stream is rewound before save reads it.
			mix.drainAll();
			mix.save(fileName, mixPct, true);
			bSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bSuccess;

	}

	/** Notifies listeners of an error event. */
	private void fireError(int dataInt, String dataStr) {
		MediaEvent ae = MediaEvent.ofText(this, dataInt, dataStr);
		// Listeners are called on the thread that fires the event, which is the playback thread
		// for events raised in run().
		for (int i = 0; i < listeners.size(); i++) {
			((MediaAdapter) listeners.elementAt(i)).onError(ae);
		}
	}

	/** Notifies listeners of a state change. */
	private void fireState(int state) {
		MediaEvent ae = MediaEvent.ofCode(this, state);
		for (int i = 0; i < listeners.size(); i++) {
			((MediaAdapter) listeners.elementAt(i)).onStateChange(ae);
		}
	}

	/** Notifies listeners of playback progress. */
	private void fireProgress(float progress, float percentage) {
		MediaEvent ae = MediaEvent.ofRange(this, progress, percentage);
		for (int i = 0; i < listeners.size(); i++) {
			((MediaAdapter) listeners.elementAt(i)).onProgress(ae);
		}
	}

	/**
	 * Adds a listener to receive playback and state events.
	 *
	 * @param l listener to register
	 */
	public void addListener(MediaAdapter l) {
		// The printed count does not yet include the listener being added.
		if (parent.verbose)
			System.out.println("Total PyAudioMixer Listeners = " + listeners.size());
		listeners.addElement(l);
	}

}
