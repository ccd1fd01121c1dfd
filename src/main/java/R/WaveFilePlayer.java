package R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.Timer;

import app.util.FileUtil;

/**
 * Plays a WAV file on a separate thread and reports state, progress
 * and errors to its listeners.
 */
public class WaveFilePlayer 
	implements Runnable
{
	private static int 	BUFFER_SIZE		= 512;
	public  static int	STATE_OPENING 	= 1;	// Playback is starting.
	public  static int	STATE_PLAYING 	= 2;	// Playback in progress.
	public  static int	STATE_STOPPED 	= 3;	// Playback stopped.

	private int state 				 	= STATE_STOPPED;
	private Thread playerThread;			// The thread that plays the sound data.
	private String filePath;				// The input file path.
	private String outputPath 			= null;	// Name of an output file.
	private URL fileUrl; 					// The input file URL.
	private AudioInputStream audioStream; 	// If non-null, the stream is open.
	private FileOutputStream outputStream 	= null; // Output file stream, if any.
	private SourceDataLine line; 		 	// Output line. If non-null, output line is open.
	private byte[] buffer; 				// To hold small number of audio bytes for processing.
	private Vector listeners = new Vector(); // List of PlayerListeners.
	/**
	 * Fires every 35 ms while running; started in run and stopped after the play loop ends.
	 */
	private Timer progressTimer = new Timer(35, new ProgressTimerListener(this));

	// Update the current progress.
	final void updateProgress()
	{
		// Ticks arriving before playback starts or after stop are ignored.
		if (!isPlaying()) 
			return;

		// Percentage of the duration played so far.
		int pos = (int)(100 * (line.getMicrosecondPosition() / 1000)
				/ getDuration());

		fireProgress(line.getMicrosecondPosition(), pos);

	} // updateProgress

	private void setState(int s) 
	{
		state = s;
		fireState(s);

	} // setState

	// If the AudioStream is non-null, the stream is open.
	private boolean isOpen()
	{
		if (audioStream != null)
			return true;

		return false;

	} // isOpen

	private void open()
	throws java.io.IOException, LineUnavailableException,
	UnsupportedAudioFileException 
	{
		// A second open while the stream is still open reuses it.
		if (isOpen()) 
			return;

		// filePath takes precedence over fileUrl.
		if (filePath != null)
			audioStream = AudioSystem.getAudioInputStream(new File(filePath));
		else
		{
			if (fileUrl == null) 
				return;

			audioStream = AudioSystem.getAudioInputStream(fileUrl);
		}

		if (outputPath != null)
			outputStream = new FileOutputStream(outputPath);
		else
			outputStream = null;

		// Create and open a dataLine for playback.
		AudioFormat audioFormat = audioStream.getFormat();
		DataLine.Info metaData = new DataLine.Info(SourceDataLine.class, audioFormat);
		// The line is opened with the stream's own format so bytes can be written unconverted.
		line = (SourceDataLine)AudioSystem.getLine(metaData);

		line.open(audioFormat);
		line.start();

		// Allocate a buffer for reading bytes from the input stream.
		buffer = new byte[BUFFER_SIZE];

	} // open

	private void close() 
	{
		if (!isOpen() )
			return;

		if (outputStream != null)
		{
			try 
			{
				outputStream.close();
			}
			catch (IOException e) 
			{
				fireError(e.getMessage());
			}

			outputStream = null;
		}

		try 
		{
			audioStream.close();
		}
		catch (IOException e) 
		{
			fireError(e.getMessage());
		}

		// audioStream is cleared before the line is closed, so isOpen reports false from here on.
		audioStream = null;
		if (line != null)
			line.close();
		line = null;

	} // close

	public void run() 
	{
		setState(STATE_OPENING);
		int bytesRead		= 0;

		try
		{
			open();

			progressTimer.start();

			setState(STATE_PLAYING);

			// stop only clears playerThread, so the loop ends after the current chunk finishes
			// writing.
			while (playerThread == Thread.currentThread())
			{
				// Read a chunk of data from the input file.
				bytesRead = audioStream.read(buffer, 0, buffer.length);

				if (bytesRead != -1)
				{
					// Write the chunk to the output line.
					line.write(buffer, 0, bytesRead);
				}

				// Drain the line at the end of the stream.
				if (bytesRead == -1)
				{
					line.drain();
					// Ending the loop this way makes isPlaying false, which also silences progress
					// ticks.
					playerThread = null;
				}

			} // while

		}
		catch (Exception e) 
		{
			progressTimer.stop();
			fireError(e.getMessage());
		}

		// Make sure the progress timer is stopped.
		if (progressTimer.isRunning())
			progressTimer.stop();

		// bytesRead is the last read's result, so -1 at normal end of stream skips flush and goes
		// to the output branch.
		if (bytesRead > 0) 
		{
			line.flush();
		}
		else if (outputStream != null)
		{
			try
			{
				// This copies whatever remains unread in the stream to the output file.
				AudioSystem.write(audioStream, AudioFileFormat.Type.WAVE, outputStream);
			}
			catch (IOException e) 
			{
				fireError(e.getMessage());
			}
		}

		// Cleanup: Close open streams and lines.
		close();

		setState(STATE_STOPPED);

	} // run

	public boolean isPlaying()
	{
		if (state == STATE_PLAYING && playerThread != null)
			return true;

		return false;

	} // isPlaying

	public void start()
	{
		if (playerThread != null) 
			stop();

		playerThread = new Thread(this);
		// A previous thread ends by seeing playerThread replaced, since stop only clears the
		// field.
		playerThread.setName("WaveFilePlayer");
		playerThread.start();

	} // start

	public void stop()
	{
		playerThread = null;

	} // stop

	// Set the file to be played back.
	public void setFile(String path)
	{
		if ( !FileUtil.hasExtension(path, "wav"))
			path = FileUtil.withExtension(path, "wav");

		filePath = path;
		fileUrl = null;

	} // setFile

	// Adjust the volume on the output line.
	public void setVolume(int level)
	{
		SourceDataLine line = this.line;

		if (line == null) 
			return;

		FloatControl controls = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);

		if (controls != null)
		{
			float fraction = level/100f;
			// Converts a 0..100 level to decibels with 20·log10. For example, 50 gives about -6.02
			// dB; 0 is treated as 0.0001, giving -80 dB.
			float gain = (float)(Math.log(fraction == 0.0 ? 0.0001 : fraction) / Math.log(10.0) * 20.0);
			controls.setValue(gain);
		}

	} // setVolume

	private void fireError(String s)
	{
		// Create a PlayerEvent to hold the error description.
		PlayerEvent e = PlayerEvent.ofError(this, s);

		// Broadcast it to all PlayerListeners.
		for (int k = 0; k < listeners.size(); ++k)
		((PlayerListener)listeners.elementAt(k)).onError(e);

	} // fireError

	private void fireState(int state) 
	{
		// Create a PlayerEvent to hold the state code.
		PlayerEvent e = PlayerEvent.ofState(this, state);

		// Broadcast it to all PlayerListeners.
		for (int k = 0; k < listeners.size(); ++k)
		((PlayerListener)listeners.elementAt(k)).onState(e);

	} // fireState

	private void fireProgress(long seconds, int percentage) 
	{
		// Create a PlayerEvent to hold the progress statistics.
		PlayerEvent e = PlayerEvent.ofProgress(this, seconds, percentage);

		// Broadcast it to all PlayerListeners.
		for (int k = 0; k < listeners.size(); ++k)
		((PlayerListener)listeners.elementAt(k)).onProgress(e);

	} // fireProgress

	// Add a PlayerListener to listen for error, state and
	// progress events on the player.
	public void addListener(PlayerListener listener)
	{
		listeners.addElement(listener);
	}

	// Length of the open stream in milliseconds, 0 when none is open.
	public long getDuration()
	{
		if (audioStream == null)
			return 0;

		float frames = audioStream.getFrameLength();
		float frameRate = (audioStream.getFormat()).getFrameRate();

		// For example, 44100 frames at 44100 frames per second give 1000 ms.
		return (long)(frames / frameRate * 1000f);

	} // getDuration

} // class WaveFilePlayer
