package app.domain;

import app.util.WindowUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;

/**
 * Writes a byte buffer as a PCM wave file, after optional downsampling. Listeners get
 * "stateChanged" events whose ID is the new state, and get "error" when an IOException occurs.
 */
public class AudioFileWriter implements Runnable {

  // these are the states of the component, reported to listeners
  // through state-changed events.

  private static int STATE_IDLE = 0;
  private static int STATE_STARTED = 1;
  private static int STATE_DONE = 2;

  // these are special parameters for the recording operation.

  private String outputPath;
  private File   outputFile;
  private DataOutputStream output = null;
  private javax.sound.sampled.AudioFormat format;
  private float  targetRate;
  private byte[] audioData;

  // these are the fixed marker tags for the file format.

  private byte riffTag[] = { 0x52, 0x49, 0x46, 0x46 };  // “RIFF”
  private byte waveTag[] = { 0x57, 0x41, 0x56, 0x45 };  // “WAVE”
  private byte fmtTag[]  = { 0x66, 0x6D, 0x74, 0x20 };  // “fmt ”
  private byte dataTag[] = { 0x64, 0x61, 0x74, 0x61 };  // “data”

  // these are the state variables.

  private int state = STATE_IDLE;
  private Vector listeners = new Vector();
  private Thread worker;


  /**
   * Adds a receiver of the "stateChanged" and "error" events.
   */

  public void addActionListener(ActionListener listener) {
    listeners.addElement(listener);
  }


  /**
   * Updates the current state of this component and fires a state-changed
   * event.
   */

  private void setState(int value) {
    // set the new state.
    state = value;
    // fire a state-changed notification.
    fireStateChanged(state);
  }


  /**
   * Converts a value to the given number of bytes in little-endian order,
   * as used throughout the wave header.
   */

  private byte[] toLittleEndian(long value, int size) {
    // Reverses the bytes from longToBytes, because the wave header fields need the least
    // significant byte first.
    byte big[] = WindowUtils.toBytes(value, size);
    byte little[] = new byte[size];

    for (int i = 0; i < big.length; i++) {
      little[big.length - 1 - i] = big[i];
    }

    return little;
  }


  /**
   * Writes the RIFF header of the wave file: the "RIFF" tag, the length
   * and the "WAVE" tag.
   */

  private void writeRiffHeader(int extraBlockLength) throws IOException {
    int riffLength  = 28;

    // the length of the audio data is added to the fixed header size.

    riffLength += extraBlockLength;

    output.write(riffTag);
    output.write(toLittleEndian(riffLength, 4));
    output.write(waveTag);
  }


  /**
   * Writes the chunk that describes the format of the sampled data:
   * 1) the "fmt " tag
   * 2) the length of the chunk (16)
   * 3) the format code; 1 means pulse code modulation
   * 4) the number of channels
   * 5) the sample rate
   * 6) the average number of bytes per second
   * 7) the block alignment (bytes per frame)
   * 8) the number of bits per sample
   */

  private void writeFmtChunk() throws IOException {
    int channels = format.getChannels();
    // The cast drops any fractional part of the sample rate.
    int sampleRate = (int) format.getSampleRate();
	  int sampleSizeInBits = format.getSampleSizeInBits();

	  // these values are derived from the above.
	  int blockAlign   = channels * sampleSizeInBits / 8;
	  int averageBytesPerSecond = sampleRate * blockAlign;

	  // write the format chunk tag.
	  output.write(fmtTag);
	  // 16 is the chunk length for plain PCM; the 1 that follows is the PCM format code.
	  output.write(toLittleEndian(16, 4));
    output.write(toLittleEndian(1, 2));
    output.write(toLittleEndian(channels, 2));
    output.write(toLittleEndian(sampleRate, 4));
    output.write(toLittleEndian(averageBytesPerSecond, 4));
    output.write(toLittleEndian(blockAlign, 2));
    output.write(toLittleEndian(sampleSizeInBits, 2));
	  // NOTE: no extra bytes are required for PCM format.
  }


  /**
   * Writes the data chunk, which follows the format chunk.
   */

  private void writeDataChunk(byte[] audioData) throws IOException {
    // write the data chunk tag,
    output.write(dataTag);
    // followed by the length of the chunk,
    output.write(toLittleEndian(audioData.length, 4));
    // followed by the audioData.
    output.write(audioData);
  }


  /**
   * Opens the output file.
   */

  private void openFile() throws FileNotFoundException {
    outputFile = new File(outputPath);
    output = new DataOutputStream(new FileOutputStream(outputFile));
  }

  private void closeFile() throws IOException {
    output.flush();
    output.close();
  }


  /**
   * Lowers the sample rate to the target rate by keeping one frame out of
   * every step frames and dropping the rest.
   */

  private void resampleData() {
    // A target rate of zero or less leaves the data and format unchanged.
    if (targetRate <= 0) return;
    // The ratio is truncated to a whole step. 44100 to 22050 gives 2, and 44100 to 16000 also
    // gives 2.
    int step = (int) (format.getSampleRate() / targetRate);
    // A target above the source rate gives step 0 and nothing is changed. Step 1 copies everything
    // and relabels the rate.
    if (step < 1) return;
    int internal;
    int sampleSize = format.getFrameSize();
    int stride = step * sampleSize;
    // The length is not rounded to whole frames, so the bounds test below stops a partial last
    // frame from overrunning.
    byte[] newData = new byte[(audioData.length / step)];

    int oldIndex = 0;
    int newIndex = 0;

    System.out.println("in convertData: data.length=" + audioData.length
            + " newData.length=" + newData.length);

    while (newIndex < newData.length) {
      internal = 0;

      // copy the full frame, byte by byte.

      while (internal < sampleSize) {
        if (oldIndex + internal < audioData.length
                && newIndex + internal < newData.length)
          newData[newIndex + internal] = audioData[oldIndex + internal];
        internal++;
      }

      // the source advances by a whole step of frames, the target by one frame.

      oldIndex += stride;
      newIndex += format.getFrameSize();
    }

    audioData = newData;

    // The rate actually kept (source rate divided by the step) becomes both the sample rate and the
    // frame rate. The encoding, sample size, channels, frame size and byte order are kept.
    float keptRate = format.getSampleRate() / step;
    format = new AudioFormat(format.getEncoding(),
            keptRate,
            format.getSampleSizeInBits(),
            format.getChannels(),
            format.getFrameSize(),
            keptRate,
            format.isBigEndian());
  }


  public void start(byte[] audioData,
                    javax.sound.sampled.AudioFormat format,
                    float sampleRate,
                    String outputPath,
                    boolean synchronous) {
    this.format = format;
    this.outputPath = outputPath;
    this.audioData = audioData;
    this.targetRate = sampleRate;

    // When synchronous, the file is written and listeners are called on the caller's thread.
    // Otherwise this happens on the worker thread.
    if (synchronous) {
      run();
    }
    else {
      // start a background thread and return asynchronously.
      worker = new Thread(this);
      worker.start();
    }
  }

  /**
   * Resampling must come before the header, because the header's lengths and rate are taken from
   * the resampled data and format.
   */
  public void run() {
    // the file operations are performed here rather than in start(), so
    // that they run in a background thread unless the synchronous flag is set.
    try {
      // mark that we are in the 'started' state.
      setState(STATE_STARTED);
      // perform the conversion to the new sample rate.
      resampleData();
      // create the file itself.
      openFile();
      // write the RIFF header.
      writeRiffHeader(audioData.length);
      // write the format chunk.
      writeFmtChunk();
      // write the audio data.
      writeDataChunk(audioData);
      // finish up the output.
      closeFile();
      // mark that we are in the 'done' state.
      setState(STATE_DONE);
    }
    catch(IOException ioe) {
      // After an IOException, STATE_DONE is never fired; listeners see "error" instead.
      ioe.printStackTrace();
      // fire an error event out to our listeners.
      fireError();
    }
    // in any case we are done with the worker thread.
    worker = null;
  }


  private void fireError() {
    // create the event.
    ActionEvent event = new ActionEvent(this, 0, "error");
    // send the event to all listeners.
    for (int i = 0; i < listeners.size(); i++) {
      ((ActionListener) listeners.elementAt(i)).actionPerformed(event);
    }
  }

  /**
   * The event ID carries the state value: 0 idle, 1 started, 2 done.
   */
  private void fireStateChanged(int state) {
    // create the event.
    ActionEvent event = new ActionEvent(this, state, "stateChanged");
    // send the event to all listeners.
    for (int i = 0; i < listeners.size(); i++) {
      ((ActionListener) listeners.elementAt(i)).actionPerformed(event);
    }
  }
}
