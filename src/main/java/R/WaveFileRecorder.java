package R;

import app.util.FileUtil;
import app.util.RecordQueue;
import app.util.WindowUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;

/**
 * Records queued audio samples to a temporary file on a separate
 * thread and writes them out as a WAV file.
 */
public class WaveFileRecorder
	implements Runnable 
{
	/**
	 * Any state other than aborting makes run write the remaining queue before finishing.
	 */
	private static int STATE_ABORTING 	= 3;	// Recording aborted; queued data is dropped.
	private static int STATE_RECORDING 	= 4;
	private static int STATE_STOPPING 	= 5;	// Recording stopped; queued data is still written.
	private static int STATE_IDLE 	  	= 6;	// Not recording.
	private String outputPath 			= null;	// Output file name.
	private File tempFile;						// Temp file to hold audio data.
	private DataOutputStream tempStream 	= null;	// To write the temp file.
	private int dataLength = 0; 				// Length of raw audio data.
	private AudioFormat format; 				// Format of the audio data being recorded.
	private byte[] riffTag = {'R','I','F','F'};
	private byte[] waveTag = {'W','A','V','E'};
	private byte[] fmtTag  = {'f','m','t',' '};
	private byte[] dataTag = {'d','a','t','a'};
	private int state = WaveFileRecorder.STATE_IDLE;
	private RecordQueue sampleQueue = new RecordQueue(256);
	private Thread recorderThread; 
	private Vector listeners = new Vector();
	private boolean resuming = false;			// The next run appends to the temp file.

	private void setState(int s)
	{
		state = s;
		fireState(s);

	} // setState

	private boolean isRecording()
	{
		if (state == STATE_RECORDING && recorderThread != null)
			return true;

		return false;

	} // isRecording

	// Convert a number to byteCount bytes, LSB first.
	private byte[] toLittleEndian(long data, int byteCount) 
	{
		// Assumes toBytes returns the most significant byte first; the loop below reverses that
		// order.
		byte[] bigEndian = WindowUtils.toBytes(data, byteCount);

		byte[] littleEndian	= new byte[byteCount];

		// Reverse the byte order.
		for (int idx = 0; idx < bigEndian.length; idx++)
		littleEndian[bigEndian.length - 1 - idx] = bigEndian[idx];

		return littleEndian;

	} // toLittleEndian

	private File createTempFile()
	throws IOException
	{
		File tempFile = File.createTempFile("wav", ".tmp");
		tempFile.deleteOnExit();

		return tempFile;

	} // createTempFile

	private DataOutputStream openOutput(File file)
	throws FileNotFoundException
	{
		return new DataOutputStream(new FileOutputStream(file));

	} // openOutput

	private DataInputStream openInput(File file)
	throws FileNotFoundException
	{
		return new DataInputStream(new FileInputStream(file));

	} // openInput

	private DataOutputStream openOutputPath(String pathName)
	throws FileNotFoundException
	{
		File file = new File(pathName);

		return new DataOutputStream(new FileOutputStream(file));

	} // openOutputPath

	private void writeRiffHeader(DataOutputStream output, int dataLength)
	throws IOException 
	{
		// The RIFF size counts "WAVE" (4 bytes), the fmt chunk (24) and the data; for example,
		// 1000 data bytes give 1036. The data chunk's own 8-byte header is included here.
		this.dataLength = dataLength + 4 + 24 + 8;
		output.write(riffTag);
		output.write(toLittleEndian(this.dataLength,4));
		output.write(waveTag);

	} // writeRiffHeader

	private void writeFmtChunk(DataOutputStream output)
	throws IOException 
	{
		int channelCount				 	= format.getChannels();
		int sampleRate						= new Float(format.getSampleRate()).intValue();
		int magnitude						= format.getSampleSizeInBits();
		// Bytes per frame. For example, 2 channels at 16 bits give 4, and 44100 Hz gives a byte
		// rate of 176400.
		int pcmCount						= channelCount * magnitude / 8;
		int rate							= sampleRate * pcmCount;

		output.write(fmtTag);
		output.write(toLittleEndian(16,4)); // Size of fmt data: 16 bytes.
		output.write(toLittleEndian(1,2));  // Type = 1, Linear PCM format.
		output.write(toLittleEndian(channelCount,2));
		output.write(toLittleEndian(sampleRate,4));
		output.write(toLittleEndian(rate,4));
		output.write(toLittleEndian(pcmCount,2));
		output.write(toLittleEndian(magnitude,2));

	} // writeFmtChunk

	private void writeSamples(DataOutputStream output, byte[] buffer)
	throws IOException
	{
		if (output == null) return;

		// Big-endian samples wider than eight bits are byte-swapped in place, changing the caller's buffer.
		if (format.getSampleSizeInBits() > 8 && format.isBigEndian())
			swapBytes(buffer);

		output.write(buffer,0,buffer.length);

	} // writeSamples

	// Swap the bytes of each byte pair.
	private void swapBytes(byte[] buffer)
	{
		byte tempByte;
		int a = 0;

		// With an odd length the last byte is left alone.
		for (int k = 0; k < buffer.length / 2; k++)
		{
			tempByte = buffer[a];
			buffer[a] = buffer[a + 1];
			buffer[a + 1] = tempByte;
			a += 2;
		}

	} // swapBytes

	// Write the data chunk header, then copy the input to the output
	// until the input is exhausted.
	private void copyData(DataInputStream input, DataOutputStream output, int dataLength)
	throws IOException
	{
		byte[] buffer	= new byte[8192];

		// Write the Chunk ID tag and the size of the data to be copied.
		output.write(dataTag);
		// The size given here is the length measured before copying; the loop copies whatever the
		// file holds.
		output.write(toLittleEndian(dataLength,4));

		// Read and write data until nothing left to write.
		int bytesRead = input.read(buffer, 0, buffer.length);

		while (bytesRead > 0)
		{
			output.write(buffer, 0, bytesRead);
			bytesRead = input.read(buffer, 0, buffer.length);
		}

	} // copyData

	private void writePending()
	{
		try 
		{
			// take returns a queued chunk; run only calls this when the queue is not empty.
			byte[] buffer = (byte[])sampleQueue.take();
			writeSamples(tempStream, buffer);
		}
		catch (IOException e) 
		{
			fireError("WaveFileWriter:" + e.getMessage());
			abort();
		}

	} // writePending

	public void run()
	{
		setState(STATE_RECORDING);
		// If opening fails, tempStream stays null and writeSamples skips every chunk.
		if (resuming)
			reopenTempFile();
		else
			openTempFile();
		resuming = false;

		while (isRecording())
		{
			if (sampleQueue.isEmpty())
			{
				try
				{
					Thread.sleep(100);
				}
				catch (Exception e) {}
			}
			else
				writePending();
		}

		if (state != STATE_ABORTING)
		{
			// Pausing drains queued chunks into the temp file before the WAV is written.
			while (!sampleQueue.isEmpty())
				writePending();
			finish(true);
		}
		else
			finish(false);

		sampleQueue.clear();
		recorderThread = null;
		setState(STATE_IDLE);
	}

	private void openTempFile()
	{
		try
		{
			tempFile = createTempFile();
			tempStream = openOutput(tempFile);
		}
		catch (IOException e)
		{
			fireError("WaveFileWriter:" + e.getMessage());
			e.printStackTrace();
		}
	}

	// Reopen the temp file of a paused recording to append the next take.
	private void reopenTempFile()
	{
		try
		{
			tempStream = new DataOutputStream(new FileOutputStream(tempFile, true));
		}
		catch (IOException e)
		{
			fireError("WaveFileWriter:" + e.getMessage());
		}
	}

	private void finish(boolean writeHeaders) 
	{
		int dataLenBytes = 0;

		if (tempStream == null)
		{
			// Opening failed, so nothing was written; an aborted take still cannot be resumed.
			if (!writeHeaders)
				tempFile = null;
			return;
		}

		try
		{
			if (writeHeaders)
			{
				// Get length of audio data.
				tempStream.flush();
				// The temp file holds the raw data of every take since prepare.
				dataLenBytes = (int) tempFile.length();
			}

			tempStream.close();
			tempStream = null;
			if (!writeHeaders)
				tempFile = null;

			// An aborted or empty recording produces no output file.
			if (dataLenBytes > 0)
			{
				DataInputStream input = openInput(tempFile);
				DataOutputStream output = openOutputPath(outputPath);
				writeRiffHeader(output, dataLenBytes);
				writeFmtChunk(output);
				copyData(input,output,dataLenBytes);
				input.close();
				input	= null;
				output.close();
				output	= null;
			}
		}
		catch (IOException e)
		{
			fireError("WaveFileWriter:" + e.getMessage());
			e.printStackTrace();
		}
	}

	public void prepare(AudioFormat audioFormat, String pathName)
	{
		// A running recording is aborted, not finished, before the new target is set.
		if (isRecording())
			abort();

		if (! FileUtil.hasExtension(pathName, "wav"))
			pathName = FileUtil.withExtension(pathName, "wav");

		// Set output path, audio format attributes.
		outputPath = pathName;
		format = audioFormat;
		tempFile = null;

	} // prepare

	public synchronized void start() 
	{
		// Only an idle recorder starts; a second start while a thread is running is ignored.
		if (state != STATE_IDLE)
			return;

		recorderThread = new Thread(this);
		recorderThread.setName("WaveFileRecorder");
		recorderThread.start();
	}

	public synchronized void pause()
	{
		if (!isRecording())
			return;

		setState(STATE_STOPPING);
	}

	// Continue a paused recording; the WAV written at the next pause holds all takes.
	public synchronized void resume()
	{
		if (state != STATE_IDLE || tempFile == null)
			return;

		resuming = true;
		start();
	}

	public synchronized void abort()
	{
		if (!isRecording())
			return;

		setState(STATE_ABORTING);
	}

	// Queue a chunk of bytes for the recorder thread while recording.
	public void writeData(byte buffer[])
	{
		// Chunks arriving while not recording are dropped silently; a full queue reports an error
		// instead.
		if (isRecording())
			if (!sampleQueue.add(buffer)) 
				fireError("Sample queue overflow in WaveFileWriter.");
	}

	public int getQueueSize()
	{
		// Returns the queue fill as a percentage, not a chunk count.
		return sampleQueue.getUsagePercent();
	}

	private void fireError(String s) 
	{
		StatusEvent event	= StatusEvent.ofError(this, s);

		// Broadcast it to all listeners.
		for (int k = 0; k < listeners.size(); ++k)
		((StatusListener)listeners.elementAt(k)).onError(event);
	}

	private void fireState(int state) 
	{
		StatusEvent event = StatusEvent.ofState(this, state);

		// Broadcast it to all listeners.
		for (int k = 0; k < listeners.size(); ++k)
		((StatusListener)listeners.elementAt(k)).onState(event);
	}

	// Add a listener for error and state events on the recorder.
	public synchronized void addListener(StatusListener listener)
	{
		listeners.addElement(listener);
	}

} // class
