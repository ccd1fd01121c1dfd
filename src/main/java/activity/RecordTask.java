package activity;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioFormat;
import javax.swing.Timer;

import app.PlaybackController;
import app.SequencerEvent;
import app.SequencerListener;
import app.domain.MidiEvents;
import R.MidiPlayer;
import R.MidiScore;
import app.profile.Profile;
import app.util.FileUtil;
import fingering.NoteFingering;

/** Save MIDI and voice data to files. */
public class RecordTask extends CommandBase
{

	/** Task label. */
	static public String taskLabel = "RECORD";

	// Reference to session manager
	PlaybackController session;

	// Output file type
	private static int OUTPUT_NONE = 0;
	static int OUTPUT_WAVE = 1;
	int outputMode = OUTPUT_NONE;

	// File name from the parameters
	private String fileName;

	// Output file for voice data.
	private String outputFile;

	// Recording track
	private Track track;

	// Reference to current recording.
	private MidiScore recordSource;

	// Recording time stamp
	private long startTime;

	// Last tool state and last fingered pitch.
	int eventState = -1;
	int lastNote = -1;

	// Display current pitch fingering.
	private boolean showFingering = false;

	// Timer after a short pause toggles recording off.
	Timer pauseTimer = new Timer(1000, new RecordTimerListener(this));

	// Timer that restarts recording.
	Timer refreshTimer = new Timer(500, new RecordRestartListener(this));

	// Sequencer listener responds to events during propagation
	private SequencerListener eventListener = new RecordEventListener(this);

	/** Constructor for a record task that loads settings from the action. */
	public RecordTask(ActivityParams knobs)
	{
		super(knobs, taskLabel);
		session = knobs.getSession();
		// Only the value WAVE, in any case, selects wave output; any other value or none records
		// no audio file.
		if (knobs.getString("Output", "NONE").compareToIgnoreCase("WAVE") == 0)
			outputMode = OUTPUT_WAVE;
		fileName = knobs.getString("File", (String) null);
		showFingering = knobs.hasParam("ShowFingering");

		// Find the activity to use as a source
		String label = knobs.getMode();
		MidiFileActivity task =
				(MidiFileActivity) getEngine().findStep(label);
		// With an unknown source label the constructor returns early, so recordSource stays null
		// and the timers keep repeating.
		if (task == null)
		{
			getContext().abortWithError("Unknown track label:" + knobs.getSource());
			return;
		}
		recordSource = task.getPlayer();

		// Both timers fire once per restart, so each pause or restart runs a single time.
		pauseTimer.setRepeats(false);
		refreshTimer.setRepeats(false);
	}

	/** Read the pitch from an event and update the fingering panel. */
	void updateFingering(SequencerEvent event)
	{
		if (!isActive())
			return;
		if (showFingering == false)
			return;
		MidiPlayer player = event.getNote();
		long time = event.getTick();
		Track track = player.getSong().getSelectedTrack();
		if (track == null)
			return;
		MidiEvent midiEvent = MidiEvents.activeNoteAt(track, time);
		if (midiEvent == null)
			return;
		int pitch = MidiEvents.data1Of(midiEvent);
		// The fingering is updated only when the pitch changes, so held notes do not redraw it.
		if (pitch != lastNote)
			getMixer().notifyDocument(getContext().getSettings().getStep(pitch));
		lastNote = pitch;
	}

	/** Stop the timers if they are running. */
	private void stopTimers()
	{
		if (pauseTimer.isRunning())
			pauseTimer.stop();
		if (refreshTimer.isRunning())
			refreshTimer.stop();
	}

	/** Pause recording if it is active. */
	final void pause()
	{
		// Pausing stops the session, pauses the wave recorder and toggles the note recording off,
		// whose mute ends the task.
		session.stop();
		session.getWaveRecorder().pause();
		session.getRecordedNotes().stopRecording();
	}

	/** Resume recording. */
	final void resume()
	{
		session.pause();
		session.getWaveRecorder().resume();
	}

	/** Start a new recording. */
	final void startRecording()
	{
		session.pause();

		// Stamp the recording start time
		startTime = System.currentTimeMillis();
		recordSource.setStartTime(startTime);
		session.getSequencer().setSong(recordSource);
		session.loadTrack(recordSource);

		// Create a voice file
		if (outputMode == OUTPUT_WAVE)
		{
			// A file name from the parameters is used as given; otherwise a name is built from the
			// start time.
			outputFile = fileName;
			// Create a default filename based on time and student
			if (outputFile == null)
			{
				// The hex start time is followed by the student id, or the profile name when the
				// id is empty, plus ".wav"; with no profile the bare hex value is used.
				outputFile = Long.toHexString(startTime);
				Profile profile = getAccount().getSelectedItem();
				if (profile != null)
				{
					if (profile.getStudentId().length() > 0)
						outputFile += '.'
								+ FileUtil.sanitizeName(profile.getStudentId())
								+ ".wav";
					else
						outputFile += '.'
								+ FileUtil.sanitizeName(profile.getName())
								+ ".wav";
				}
			}
			session.getWaveRecorder().prepare(createAudioFormat(),
					session.getPathResolver().getAssessmentsDir() + outputFile);
		}

		// Create a performance track
		track = recordSource.copy().createTrack();
		session.getRecordedNotes().setTrack(track);

		// Begin recording in the session
		session.beginRecording();
	}

	/** Initialize an audio format for recording to a WAV file. */
	private AudioFormat createAudioFormat()
	{
		AudioFormat base = session.getAnalyzer().getFormat();
		// The wave recorder writes the captured samples, so the header takes their size and channels.
		return new AudioFormat(base.getSampleRate(), base.getSampleSizeInBits(), base.getChannels(),
				base.getEncoding() == AudioFormat.Encoding.PCM_SIGNED,
				base.isBigEndian());
	}

	/** Start recording and listen for sequencer events. */
	public synchronized void activate()
	{
		if (isActive())
			return;

		// Listen for sequencer events
		session.addListenerLogged(eventListener, "CmdRecord");

		setButtonsVisible(true);
		startRecording();

		super.activate();
	}

	/** Close the file and deactivate the activity. */
	public synchronized void deactivate()
	{
		// Returning when inactive keeps teardown from running twice.
		if (!isActive())
			return;
		// Timers are stopped first so no pending pause or restart fires after the task ends.
		stopTimers();
		session.removeListener(eventListener);

		// Stop the session and the recorder
		session.pause();

		session.getWaveRecorder().pause();
		session.stopPlayback();

		// Clear the fingering panel
		if (showFingering)
			getMixer().notifyDocument((NoteFingering) null);

		super.deactivate();
	}

	/** Return the recorded track. */
	public Track getTrack()
	{
		return track;
	}

	/** Return the source to record performances. */
	public MidiScore getRecordSource()
	{
		return recordSource;
	}

};
