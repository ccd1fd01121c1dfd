package app.domain;

import app.util.DownloadListener;
import app.util.LoaderProvider;
import app.util.PageLoader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

/*
 * Plays a file or url.
 
 * Without a loader, listeners are only notified of the following states:
	MediaEvent.PREPARING
	MediaEvent.PREPARED
	MediaEvent.OPENING_LINE
	MediaEvent.PLAY_STARTING
	MediaEvent.PLAYING
	MediaEvent.STOPPED_COMPLETELY
	MediaEvent.STOPPED_BECAUSE_ERROR
 
 * With a loader, listeners are also notified of connection and
 * buffering events.
*/
public class AudioPlayer implements Runnable {

	// progress variables
	private static int progressIntervalMs = 100;
	private int state = MediaEvent.STOPPED_COMPLETELY;
	
	// player
	private Thread thread;
	private Vector listeners = new Vector();
	boolean started = false;
	int startThreshold = 100;
	
	// source
	private PageLoader source = null;
	private AudioClip2 stream = null;
	private URL url = null;
	private boolean fromProvider = false;
	private boolean prepared = false;
	boolean playWhenReady = false;
	
	// stream handlers
	private AudioInputStream sourceStream;
	private AudioInputStream decodedStream;
	private AudioFormat format;
	
	// output
	private SourceDataLine outputLine;
	
	// playing variables
	private boolean looping = false;
	private boolean paused = false;
	private int volume = 100; //int of 0-100
	//Progress use:
	private long startTimeMillis = 0;  //milliseconds that playing started at
	private long basePosition = 0; //milliseconds into file where play started
	
	// other
	private boolean debug = false;
	
	// sub tools
	private LineListener lineListener = new PlayerLineListener(this);
	private DownloadListener mediaListener = new PlayerMediaListener(this);
	
	
	public AudioPlayer() {}
	
	
	void setState(int id) {
		state = id;
		notifyState(id);
	}

	
	/**
	 * Sets the volume of the outputLine.
	 */
	private void updateVolume() {
		SourceDataLine line = outputLine;
		if (line == null) return; //ignore request
		
		FloatControl gain = 
			(FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
		
		if (gain != null) {
			double num = ((float) volume) / 100f; //0-1 range
			// A volume of zero would make the logarithm negative infinity, so it is raised to the
			// smallest step that still lands on -80 dB.
			if (num == 0) num = 0.0001; //make sure not zero (log(0) is undefined)
			// Converts the 0-100 volume to decibels as 20*log10(v/100): 100 gives 0 dB, 50 gives
			// about -6 dB, 1 gives -40 dB, and 0 becomes 0.0001, which gives -80 dB.
			gain.setValue((float) (Math.log(num)/Math.log(10) * 20)); //get between -80 to 0
		}
	}
	
	
	final void startThread() {
		if (started) return;
		started = true;
		thread = new Thread(this);
		thread.setName("PyAudioPlayer");
		thread.start();
	}
	
	
	private boolean openStream() {
		try {
			if (fromProvider) {
				sourceStream = AudioSystem.getAudioInputStream(new BufferedInputStream(source.getInputStream()));
			} else {
				sourceStream = AudioSystem.getAudioInputStream(url);
			}
			
			AudioFormat s = sourceStream.getFormat();
		    // Every source is converted to signed 16-bit little-endian PCM at its own rate and
		    // channel count, so a frame is 2 bytes per channel (stereo gives 4).
		    format = new AudioFormat(
		    		AudioFormat.Encoding.PCM_SIGNED,
		    		s.getSampleRate(),
		    		16,
		    		s.getChannels(),
		    		s.getChannels()*2,
		    		s.getSampleRate(),
		    		false);
			
			decodedStream = AudioSystem.getAudioInputStream(format, sourceStream);
			
		} catch (Exception e) {
			e.printStackTrace();
			
			if (UnsupportedAudioFileException.class.isInstance(e)) {
				reportError(MediaEvent.ERROR_FORMAT,
					"Unsupported audio file format: " + url + "\n\n" + e.getMessage());
			} else {
				reportError(MediaEvent.ERROR_LINE,
					"Unable to open audio file: " + url + "\n\n" + e.getMessage());
			}
			
			return false;
		}
		
	    return true;
	}
	
	
	private void closeStreams() {
		if (decodedStream != null) {
			try { decodedStream.close(); } 
			catch (Exception e) { e.printStackTrace(); }
			decodedStream = null;
		}
		if (sourceStream != null) {
			try { sourceStream.close(); } 
			catch (Exception e) { e.printStackTrace(); }
			sourceStream = null;
		}
	}
	
	
	private boolean openLine()
	{
		try
		{
			outputLine=(SourceDataLine) AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, format));
			outputLine.open(format);
			outputLine.addLineListener(lineListener);	
			outputLine.start();  //it will start writing data
			updateVolume();
			
		} catch (LineUnavailableException e) {
			reportError(MediaEvent.ERROR_LINE, //DEVICE_NOT_FOUND ERROR
					"Unable to open audio line: " + format);
			return false;
		} catch (IllegalArgumentException e) {
			closeLine();
			reportError(MediaEvent.ERROR_LINE, "Unable to open audio line: " + format);
			return false;
		}
		
		return true;
	}
	
	
	private void closeLine() {
		// stop() and the player thread both close the line: the one that takes it closes it.
		SourceDataLine line;
		synchronized (lineListener) { line = outputLine; outputLine = null; }
		if (line == null) return;
	    line.removeLineListener(lineListener);
		line.drain(); //blocks until empty
		line.stop(); //release resources
		line.close();
	}

	
	private void releaseResources() {
		closeStreams();
		closeLine();
	}
	
	
	private void prepare() {
		setState(MediaEvent.PREPARING);  //means PREPARING
		
		if (!openStream()) {
			setState(MediaEvent.STOPPED_BECAUSE_ERROR);  //ERROR
			return;
		}
		
		try {
			stream = new AudioClip2(decodedStream);
			// The clip holds the decoded data, so both input streams can be closed once it is
			// built.
			closeStreams();  //shouldn't be needed anymore
			setState(MediaEvent.PREPARED);  //means PREPARED
			prepared = true;
		} catch (IOException ie) {
			setState(MediaEvent.STOPPED_BECAUSE_ERROR);
		}
	}

	
//=====================================================================
//implement Runnable 
//=====================================================================
	/**
	* Runs in a thread.  Starts playback after creating lines and 
	* preloading a clip2 with the first few frames.
	*/
	public void run() {
		// A clip already prepared through prepareUrl is reused here and not decoded again.
		if (!prepared) prepare();
		if (thread != Thread.currentThread()) return; //a newer play() has taken over
		if (!prepared) {
			//preparing failed and has already reported the error
			thread = null;
			return;
		}
		
		setState(MediaEvent.OPENING_LINE);  //means OPENING_LINE
		if (!openLine()) {
			thread = null;
			setState(MediaEvent.STOPPED_BECAUSE_ERROR);
			return;
		}
	    setState(MediaEvent.PLAY_STARTING);  //means PLAY_STARTING
		// Progress is the wall time since start plus the clip position at start, so it stays right
		// after a seek or a resume.
		basePosition = stream.currentMillis();
		startTimeMillis = System.currentTimeMillis();
		long nextProgressTime = startTimeMillis + progressIntervalMs; 
		setState(MediaEvent.PLAYING);  //means PLAYING
		
		notifyProgress(0,stream.getDurationSeconds());
			
	    if (!stream.isEmpty()) {
			// stop() sets thread to null, which ends this loop after the chunk being written.
			while (thread == Thread.currentThread() && stream.hasNext() ) {
				
				//read and write chunk
				AudioChunk chunk = stream.nextChunk();
				SourceDataLine line = outputLine;
				if (line == null) break;
				line.write(chunk.getData(),0,chunk.getByteCount());
				
				//send listeners progress events
				if (System.currentTimeMillis() > nextProgressTime) {
					notifyProgress(
						100f * (System.currentTimeMillis()
							- startTimeMillis + basePosition) / stream.getDurationMillis(),
						stream.getDurationSeconds());
					nextProgressTime = System.currentTimeMillis() + progressIntervalMs;	
				}
				
				//check for looping
				if (looping && !stream.hasNext() && thread == Thread.currentThread()) {
					stream.rewind();
					basePosition = stream.currentMillis();
					startTimeMillis = System.currentTimeMillis();
				}
				
				//check for paused
				if (paused) {
					while (paused) {
						try { Thread.sleep(500); } catch (Exception ie) {}
					}
					//update progress to play at: startTimeMillis + basePosition
					basePosition = stream.currentMillis();
					startTimeMillis = System.currentTimeMillis();
				}
			}
	    }
	    
	    if (source != null) source.stop();
	    
	    closeLine();
		
		// Data still left in the clip means the loop was broken off early, and that is reported as
		// an error.
		if (stream.hasNext()) {
			setState(MediaEvent.STOPPED_BECAUSE_ERROR);  //means STOPPED_BECAUSE_ERROR
		} else {
			setState(MediaEvent.STOPPED_COMPLETELY);  //means STOPPED_COMPLETELY
		}
	}

	
//=====================================================================
//public status and control methods
//=====================================================================
	/**
	 * Returns whether the current thread is not null, meaning
	 * that it has been started and not released for garbage
	 * collection.
	 */
	public boolean isActive() {
		if (thread == null) {
			return false;
		} else {
			return true;
		}
	}

	
	/**
	 * Returns whether the player is in the playing state.
	 */
	public boolean isPlaying() {
		if (state == MediaEvent.PLAYING) return true;
		return false;
	}

	
	/**
	 * Plays the set url.  
	 * If the url is null this method does nothing.
	 */
	public synchronized void play() {
		// stop() may return while an old thread is still preparing; that thread then sees it is no
		// longer the player thread and ends without playing.
		stop();
		if (url == null) return;
		// A clip played to its end starts again; a seek or stop position is kept.
		if (stream != null && !stream.hasNext()) stream.rewind();
		//set control variables
		paused = false;
		playWhenReady = false;
		// Clearing started lets startThread run once more for this url.
		started = false;
		//open & load url
		if (fromProvider) {
			source.load(mediaListener, url);
			source.setListener(mediaListener);
		} else {
			startThread();
		}
	}

	/**
	 * Prepares the set url for play through the loader without
	 * starting playback.  Returns false if no loader is used or
	 * the url is null.
	 */
	public synchronized boolean preload() {
		// Only a loader can buffer ahead of time, so without one there is nothing to preload.
		if (fromProvider == false | url == null) return false;
	
		// playWhenReady keeps the LOADED event from starting the thread when the load finishes.
		playWhenReady = true;
		source.load(mediaListener, url);
		source.setListener(mediaListener);
		return true;
	}
	
	
	/**
	 * Plays the url passed.  
	 * If the url is null this method does nothing.
	 */
	public synchronized void playUrl(URL url) {
		setSource(url, false);
		play();
	}
	

	/** 
	 * Stops play if currently playing.   
	 */
	public synchronized void stop() {
		thread = null;  // kill player thread and source
		if (source != null) source.stop();
		releaseResources();  // kill lines
		paused = false;
		//wait for play to actually stop before return
		while (
			state != MediaEvent.STOPPED_BECAUSE_ERROR
			& state != MediaEvent.STOPPED_COMPLETELY
			& state != MediaEvent.PREPARED
			& state != MediaEvent.PREPARING) {
			try {Thread.sleep(10);} catch (Exception ie) {}
		}
	}

	
	/**
	 * Sets the pause flag to true, which run() checks after
	 * each chunk it writes.
	 */
	public void pause() {
		paused = true;
	}

	
	/**
	 * Removes a pause by setting the pause flag to false.
	 */
	public void resume() {
		paused = false;
	}

	/**
	 * Returns whether the pause flag is set.
	 */
	public boolean isPaused() {
		return paused;
	}

	/**
	 * Sets the loader used for streaming, taken from the given provider.
	 */
	public void setProvider(LoaderProvider sourceProvider) {
		source = sourceProvider.createPageLoader(true);
	}

	
	/**
	 * Sets a new source for playing, will stop the player.
	 */
	public void setSource(URL newUrl, boolean usesProvider) {
		stop();
		url = newUrl;
		// A loader is used only when one has been set through setProvider.
		fromProvider = usesProvider && source != null;
		stream = null;
		prepared = false;
	}
	
	/**
	 * Opens a url, reads and sets the stream data, but doesn't start
	 * playing.
	 */
	public void prepareUrl(String url) 
		throws MalformedURLException {
		setSource(new URL(url), false);  //stop and fromProvider set in here
		prepare();
	}

	
	/**
	 * Get the current url for the player, could be local URL if from
	 * file, and returns null if none.
	 */
	public URL getUrl() {
		return url;
	}

	
	/**
	 * Seek within the stream to a percent passed.
	 */
	public void seekPercent(float aPercent) {
		if (stream == null) return;
		// aPercent runs from 0 to 100, so 50 on a clip of 88200 frames seeks to frame 44100.
		seekTo(Math.round(stream.getTotalFrames() * aPercent / 100f));
	}
	
	/**
	 * Seeks to a given number of seconds into the file.
	 */
	public void seekSeconds(double seconds) {
		if (stream == null) return;
		//assuming milliseconds per frame is same for loaded & unloaded sectors:
		seekTo((int) (stream.getTotalFrames() * seconds / stream.getDurationSeconds()));

	}


	/**
	 * Sets whether or not this player loops its current url, will stop the player.
	 */
	public void setLooping(boolean loop) {
		stop();
		looping = loop;
	}
	
	
	/**
	 * Sets the player volume as an int between 0-100.
	 */
	public void setVolume(int newVolume) {
		if (volume == newVolume) return;
		volume = newVolume;
		updateVolume();
	}
	
	
	/**
	 * Gets the players volume as a int between 0-100.
	 */
	public int getVolume() {		
		return volume;		
	}
	
	
	/**
	 * Unloads and clears all variables in preparation for 
	 * release for garbage collection.
	 */
	public synchronized void reset() {
		if (source != null) source.getProvider().release();
		source = null;
		listeners.removeAllElements();		
		thread = null;
		sourceStream = null;
		decodedStream = null;
		format = null;
		outputLine = null;
	}

	
	/**
	 * Save the whole stream to a file.
	 * @param path the full file path (including any new name) to save to.
	 * @param create whether or not to create any header info.
	 */
	public void playFile(String path, boolean create) {
		stream.save(path, -1, create);
	}
	
	
//=====================================================================
// support
//=====================================================================
	final void reportError(int type, String message) {
		MediaEvent event = MediaEvent.ofText(this, type, message);
	
		for (int i = 0; i < listeners.size(); i++) {
				((MediaAdapter) listeners.elementAt(i)).onError(event);
		}
	}

	
	final void notifyState(int stateID) {
		MediaEvent event = MediaEvent.ofCode(this, stateID);
	
		for (int i = 0; i < listeners.size(); i++) {
				((MediaAdapter) listeners.elementAt(i)).onStateChange(event);
		}
	}

	
	private void notifyProgress(float ratio, float duration) {
		MediaEvent event = MediaEvent.ofPosition(this, ratio, duration);
	
		for (int i = 0; i < listeners.size(); i++) {
				((MediaAdapter) listeners.elementAt(i)).onProgress(event);
		}
	}
	
	
	void notifyBuffer(float ratio) {
		MediaEvent event = MediaEvent.ofValue(this, ratio);
	
		for (int i = 0; i < listeners.size(); i++) {
				((MediaAdapter) listeners.elementAt(i)).onLoadProgress(event);
		}
	}

	
	private void seekTo(int frameCount) {
		stream.seek(frameCount);
		basePosition = stream.currentMillis(); //milliseconds into file
		startTimeMillis = System.currentTimeMillis();
	}
	
	
	public void addListener(MediaAdapter listener) {
		if (debug) System.out.println("Total PyAudioPlayer Listeners = " + listeners.size());
		listeners.addElement(listener);
	}


	public double getPosition() {
		if (stream == null) return 0.0;
		// The position is 0 whenever the state is not PLAYING, even while paused.
		if (!isPlaying()) return 0.0;
		double ret = (System.currentTimeMillis() - startTimeMillis + basePosition)/1000.0;
		return ret;
	}

}
