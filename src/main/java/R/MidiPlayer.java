/*
 * Drives a javax.sound.midi Sequencer alongside a WaveSyncPlayer: setSong loads a MidiScore and
 * its wave file, the control listeners choose which tracks sound, and startPlayback starts either
 * the sequencer or, when the wave file carries the accompaniment, the WaveSync player. Restarts
 * run on the MidiPlayer thread, which polls a flag set by requestRefresh. State changes, error
 * texts and the loaded sequencer reach PlayerMessageListeners through MessageNotifier, on the
 * Swing thread rather than the caller's.
 */
package R;

import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

/*
 * Plays a MIDI score through the system sequencer, optionally together with
 * a WaveSync audio file, and notifies registered listeners of state changes.
 * 
 *    constructor = pass in filename of the instrument name list
 *    successful when isReady() == true
 */

public class MidiPlayer implements Runnable {  
	public static int STATE_CLOSED                = 0;
	public static int STATE_OPENED                = 1;
	public static int STATE_PLAYING               = 2;
	public static int STATE_PAUSED                = 3;
	public static int STATE_STOPPED               = 4;

	private Thread playerThread=null;
	private Sequencer sequencer;
	private String[] instrumentNames;
	/**
	 * Stays -1 until the first setState; open moves it to STATE_OPENED.
	 */
	private int      state=-1;
	private String   trackName="";
	private String   instrumentName="";
	Vector listeners= new Vector();
	private MidiScore song = null;
	private boolean benchmarkOn = false;
	private boolean accompanimentOn = false;
	private boolean clicksOn      = false;

	/**
	 * Reaches the WaveSync player only while it plays, through startPlayback and setVolume.
	 */
	private int volume = 64;
	/**
	 * Ticks per millisecond, 0 until a song is set.
	 */
	private double tickRate = 0;

	private WaveSyncPlayer waveSync = new WaveSyncPlayer();
	private boolean waveSyncEnabled = true;

	MidiPlayer self=this;

	/**
	 * Set from any thread by requestRefresh and cleared by the player thread just before it
	 * restarts playback.
	 */
	private boolean refreshRequested = false;


	public MidiPlayer(String instrumentFile) 
			throws IOException, MidiUnavailableException 			
	{	
		// Both listeners are attached before the polling thread starts; an unreadable instrument
		// file makes the constructor throw IOException.
		sequencer = MidiSystem.getSequencer();
		loadInstrumentNames( instrumentFile );
		sequencer.addMetaEventListener( new MetaEventForwarder( this ) );

		waveSync.addListener( new WaveSyncEventHandler( this ) );

		playerThread = new Thread(this);
		playerThread.setName("MidiPlayer");
		playerThread.start();
	}


	public MidiScore createSong( String filename, int channelCount ) {
		return new MidiScore( this, filename, channelCount );
	}


	public MidiScore createSongFromSequence( Sequence seq ) {
		return  new MidiScore( this, seq );		
	}


	public void loadWaveSync( String filename ) {
		try {
			// A failure is shown to listeners as text and then rethrown; setSong catches it and
			// shows its own message as well.
			waveSync.setFileName( filename );
		} catch(Exception e) {
			new MessageNotifier(this).showText( "Error loading WaveSync file.\n"+
					e.getMessage() );
			throw e;
		}		
	}


	/**
	 * Sleeps in 100 ms steps while no refresh is pending, so a request takes effect within about a
	 * tenth of a second; an interrupt only restarts the wait.
	 */
	public void run() {		
		while( playerThread!=null ) {
			// poll until a refresh is requested
			if( refreshRequested==false ) {
				try {
					Thread.sleep(100);
					continue;
				}
				catch( Exception e ) {
					continue;
				}
			}
			
			if(SwingUtilities.isEventDispatchThread())
				System.out.println("MidiPlayer IN WRONG THREAD!");
				
			// Cleared before startPlayback, so a request made during the restart causes another
			// one.
			refreshRequested = false;
			
			startPlayback();
			
		}
	}


	// reads up to 128 instrument names, one per line, skipping the first 4 characters
	private void loadInstrumentNames( String filename ) throws IOException 
	{
		URL url = new URL( "file:"+filename );
		InputStream is = url.openStream();	
		BufferedReader in = new BufferedReader( new InputStreamReader( is ) );
		// Slot 0 is "Undefined" and lines fill slots 1 to 128, later lines being ignored;
		// substring(4) turns " 12 Marimba" into "Marimba", and a line shorter than four characters
		// throws StringIndexOutOfBoundsException.
		instrumentNames = new String[ 129 ];
		String buf;	
		instrumentNames[0] = "Undefined";
		int lineCount = 1;
		while( ( (buf=in.readLine()) != null ) && (lineCount<129) ) {
			instrumentNames[lineCount++] = buf.substring(4).trim();
		}
		is.close();
	}


	void handleMetaMessage(MetaMessage mm) 
	{
		int     nType   = mm.getType();
		byte [] pData   = mm.getData();

		// end of track
		if (nType == 0x2F) 
		{
			// Rewinding lets the next start begin at the top; the stopped state is set only if the
			// player counted itself as playing and the sequencer has really halted.
			sequencer.setTickPosition( 0 );
			sequencer.setMicrosecondPosition( 0 );
			if( isPlaying() && (sequencer.isRunning()==false) ) {
				setState( STATE_STOPPED );
			}
		}
		// time signature
		if( nType==0x58 ) {
			byte numerator = pData[0];
			int denominator = pData[1] ^ 2;
		}

		// The name bytes are decoded with the platform's default charset.
		if ((nType == 0x03) )  // sequence name
			trackName = new String(pData);

		if ((nType == 0x04) )  // instrument name
			instrumentName = new String(pData);
	}


	private void setState(int newState) 
	{
		state = newState;		
		new MessageNotifier(this).showState(state);
	}


	public boolean isReady() { 
		if( waveSyncEnabled==true && waveSync.getFileName()!=null ) return true;
		return false; 
	}


	/**
	 * The wave file carries the accompaniment only when it is ready, accompaniment is on, and
	 * neither benchmark nor clicks is on.
	 */
	public boolean isAccompanimentPlaying() {
		if( isReady()==false ) return false;
		if( (benchmarkOn==true) || (clicksOn==true) || (accompanimentOn==false) ) return false;
		return true;
	}

	/**
	 * Plain tracks always sound, RESULT_OTHER tracks never, and the accompaniment, benchmark and
	 * click tracks follow their options. While the wave file carries the accompaniment, the MIDI
	 * accompaniment tracks are muted. A state matching none of these cases leaves the flag false,
	 * so that track is muted.
	 */
	private synchronized void applyTrackMutes() {
		if( song==null ) return;

		boolean playAccompaniment = accompanimentOn;
		if( isAccompanimentPlaying() ) playAccompaniment = false;

		int trackCount = song.getTrackCount();
		boolean[] playFlag = new boolean[ trackCount ];

		for( int i=0; i<trackCount; i++ ) {
			int trackId = song.getTrackState( i );

			if( trackId == song.RESULT_NONE ) {
				playFlag[i] = true;
			}
			else if( trackId == song.RESULT_OTHER ) {
				playFlag[i] = false;
			}
			else if( trackId == song.RESULT_LAST ) {
				playFlag[i] = playAccompaniment;
			}
			else if( trackId == song.RESULT_CURRENT ) {
				playFlag[i] = benchmarkOn;
			}
			else if( trackId == song.RESULT_CLICK ) {
				playFlag[i] = clicksOn;
			}
		}

		// Flag indices are used as sequencer track indices, so the song's sequence must already be
		// set on the sequencer.
		for( int i=0; i<playFlag.length; i++ ) {
			sequencer.setTrackMute( i, !playFlag[i] );
		}
	}


	private synchronized void updateWaveSyncVolume() {
		if( waveSync.isPlaying()==true ) {
			waveSync.setVolume( volume );
		}
	}


	public void open() {
		if( sequencer.isOpen() ) return;
		try {
			sequencer.open();
			setState( STATE_OPENED ); 
		} catch (Exception e) {
			new MessageNotifier(this).showText( "Unable to open MIDI Player." );
			e.printStackTrace();
		}
	}


	public void requestRefresh() {
		refreshRequested = true;
	}
	
	/**
	 * Stops whatever runs and rewinds, then starts exactly one source. Mutes and volume are
	 * applied after starting, and STATE_PLAYING is reported last.
	 */
	public void startPlayback() {
		if( sequencer.isRunning() ) sequencer.stop();
		if( waveSync.isPlaying() ) waveSync.stopThread();
		sequencer.setTickPosition( 0 );
		sequencer.setMicrosecondPosition( 0 );
		if( isAccompanimentPlaying() ) {
			waveSync.start();
		}
		else {
			sequencer.start();
		}
		applyTrackMutes();
		updateWaveSyncVolume();
		setState( STATE_PLAYING );
	}


	public void pausePlayback() {
		if( sequencer.isRunning() ) sequencer.stop();
		if( waveSync.isPlaying() ) waveSync.stopThread();
		setState( STATE_PAUSED );
	}


	public void stopPlayback() {
		if( sequencer.isRunning() ) sequencer.stop();
		if( waveSync.isPlaying() ) waveSync.stopThread();
		setState( STATE_STOPPED );
	}


	public boolean isPlaying() {
		if( waveSync.isPlaying() == true ) return true;
		if( state==STATE_PLAYING ) return true;
		return false;
	}


	public boolean isWaveSyncPlaying() {
		return (waveSync==null) ? false : waveSync.isPlaying();
	}


	/**
	 * While WaveSync plays, its event count stands in for the tick position; when nothing plays
	 * the result is 0.
	 */
	public long getTickPosition() {
		if( isWaveSyncPlaying() ) return waveSync.getEventCount();
		if( isPlaying() == false ) return 0;		
		return sequencer.getTickPosition();
	}


	// ticks per millisecond at the current tempo
	private void updateTickRate() {
		if( song==null ) return;
		double resolution = song.getSequence().getResolution();
		// With 120 BPM, factor 1.0 and resolution 480, this gives 120 * 480 / 60 = 960 ticks per
		// second, so tickRate is 0.96.
		tickRate = (getTempo() * resolution / 60) / 1000;
	}


	private float getTempo() {
		return sequencer.getTempoInBPM()  * sequencer.getTempoFactor();
	}

	/*
	 * Loads a new song into the sequencer and sets up mutes, tick rate
	 * and the WaveSync file.
	 */
	public void setSong( MidiScore song ) {
		// The sequence is set before mutes and tick rate are computed because both read it. Any
		// exception is shown as text and printed, and the sequencer message is still sent
		// afterwards.
		try {
			this.song = song;
			sequencer.setSequence( this.song.getSequence() );
			sequencer.setTempoFactor( this.song.getVolume() );
			sequencer.setTickPosition( 0 );
			sequencer.setMicrosecondPosition( 0 );
			
			applyTrackMutes();

			updateTickRate();

			String wavefile = this.song.getWaveFile();
			loadWaveSync( wavefile );

		} catch (Exception e) {
			new MessageNotifier(this).showText( "Unable to load MIDI Player.\n"+
					"Error:"+e.getMessage() );
			e.printStackTrace();
		}
		// broadcast the sequencer to all listeners
		new MessageNotifier(this).showSequencer( sequencer );
	}


	public Sequencer getSequencer() { 
		return sequencer; 
	}


	public MidiScore getSong() {
		return song;
	}


	public double getTickRate() {
		return tickRate;
	}


	public void setTempoFactor(float factor) 
	{
		sequencer.setTempoFactor( factor );

		updateTickRate();
	}


	public String getInstrumentName( int index ) {
		// Valid indexes run from 0 to 128; slots past the file's last line stay null.
		if( ( (index<0) | (index>=instrumentNames.length) ) ) return null;
		return instrumentNames[ index ];
	}



	//============================================================
	//== controls public
	public void setOption( int track, boolean state ) {
		// Only the accompaniment flag is compared before and after, so an update message goes out
		// only when it changes while playing with a wave file ready; the other two options just
		// re-apply mutes.
		boolean oldState = accompanimentOn;
		if( track==song.RESULT_LAST ) accompanimentOn = state;
		if( track==song.RESULT_CLICK ) clicksOn = state;
		if( track==song.RESULT_CURRENT ) benchmarkOn = state;
		applyTrackMutes();
		if( (isPlaying()) &&
			(isReady()) &&
			(accompanimentOn!=oldState) ) {
			new MessageNotifier(this).showUpdate();
		}
	}
	public boolean isOption( int track ) {
		if( track==song.RESULT_LAST ) return accompanimentOn;
		if( track==song.RESULT_CLICK ) return clicksOn;
		if( track==song.RESULT_CURRENT ) return benchmarkOn;
		if( track==song.RESULT_NONE ) return true;
		return false;
	}
	public void setVolume( int newVolume ) { 
		volume = newVolume; 
		updateWaveSyncVolume();
	}
	public ActionListener createControlsListener() {
		return new ControlsActionListener( this );
	}
	public ChangeListener createTempoListener() {
		return new TempoChangeListener( this );
	}


	/**
	 * Only IOException and InvalidMidiDataException mean "not a soundbank"; any other exception
	 * from getSoundbank reaches the caller.
	 */
	public boolean isSoundbankFile( String filename ) {
		try  {
			MidiSystem.getSoundbank( new File( filename ) );
		} catch( IOException e ) {
			return false;
		} catch( InvalidMidiDataException e ) {
			return false;
		}
		return true;
	}


	public synchronized void addListener(PlayerMessageListener listener) {
		listeners.addElement(listener);
	}
}
