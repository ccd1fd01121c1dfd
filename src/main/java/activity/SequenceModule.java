/*
 * Plays a MIDI score, loaded by another step named in the mode, through the session sequencer.
 * Activation sets the song and options, registers a PlaybackListener and starts playback. The
 * listener ends the step on stop and feeds playback positions to handleEvent, which shows
 * fingering for the note that is sounding. The Replay button stops playback and starts a 500 ms
 * one-shot timer, after which ReplayListener shows the buttons and restarts playback. A rewind
 * during playback hides the buttons and restarts the same timer.
 */
package activity;

import java.awt.event.ActionEvent;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Track;
import javax.swing.Timer;

import app.PlaybackController;
import app.SequencerEvent;
import app.SequencerListener;
import app.UiAction;
import app.domain.MidiEvents;
import app.ui3.NavButton;
import fingering.NoteFingering;
import R.MidiPlayer;
import R.MidiScore;

/**
 * Play back a pre-recorded sequence
 */
public class SequenceModule
  extends CommandBase
{
	public static String TYPE_NAME = "PLAY";
	private String trackLabel;

	private NavButton replayButton = null;

	private boolean optionsEnabled;
	private boolean accompaniment;
	private boolean benchmark;
	private boolean clicks;

	private SequencerListener playbackListener;
	private MidiScore midiScore;

	private boolean showFingering = false;
	int lastNote = -1;
	Timer replayTimer = new Timer(500, new ReplayListener(this));

	public SequenceModule(ActivityParams map)
	{
		super(map, TYPE_NAME);
		trackLabel = map.getMode();
		if (map.hasParam("btnReplay"))
		{
			replayButton = createNavButton("Replay", map.getString("btnReplay", null));
		}

		// Options are matched as substrings of the upper-cased Enable text. For example,
		// "Clicks,Benchmark" sets clicks and benchmark but not accompaniment.
		String enable = map.getString("Enable", "").toUpperCase();
		optionsEnabled = enable.length() > 0;
		benchmark = -1 != enable.indexOf("BENCHMARK");
		accompaniment = -1 != enable.indexOf("ACCOMPANIMENT");
		clicks = -1 != enable.indexOf("CLICKS");

		showFingering = map.hasParam("ShowFingering");

		// get the activity where the midi has been loaded
		MidiFileActivity loader = ((MidiFileActivity) getEngine().findStep(trackLabel));
		if (loader == null)
		{
			getContext().abortWithError("Unknown track label:" + map.getSource());
			return;
		}
		midiScore = loader.getPlayer();
		startSequence();
		// Non-repeating, so each Replay press or rewind restarts playback only once.
		replayTimer.setRepeats(false);
	}

	private void startSequence()
	{
		playbackListener = new PlaybackListener(this);
	}

	/**
	 * Shows the fingering of the note sounding at the event's tick
	 */
	void handleEvent(SequencerEvent event)
	{
		if (!isActive())
			return; // ignore events if we're not in charge anymore
		MidiPlayer sequencer = event.getNote();
		long tick = event.getTick();
		Track track = sequencer.getSong().getSelectedTrack();
		if (null != track)
		{
			MidiEvent event2 = MidiEvents.activeNoteAt(track, tick);
			if (null != event2)
			{
				int midi = MidiEvents.data1Of(event2);
				// lastNote stops repeat notifications while the same note keeps sounding.
				if (midi != lastNote && showFingering)
				{
					getMixer().notifyDocument(getContext().getSettings().getStep(midi));
				}
				lastNote = midi;
			}
		}
	}

	@Override
	public void handleAction(ActionEvent e)
	{
		if (e.getSource() == replayButton)
		{
			getSession().stopPlayback();
			replayTimer.start();
		}
		else
			super.handleAction(e);
	}

	@Override
	synchronized public void activate()
	{
		if (isActive())
			return;

		getMixer().notifyComponentIndex(replayButton, UiAction.STATE_IDLE);

		PlaybackController session = getSession();
		MidiPlayer sequencer = session.getSequencer();
		sequencer.setSong(midiScore);
		// Without an Enable parameter, the sequencer keeps whatever options it already had.
		if (optionsEnabled)
		{
			sequencer.setOption(MidiScore.RESULT_LAST, accompaniment);
			sequencer.setOption(MidiScore.RESULT_CURRENT, benchmark);
			sequencer.setOption(MidiScore.RESULT_CLICK, clicks);
		}
		// Registered before startPlayback, so events from the very start of playback reach the
		// listener.
		session.addListenerLogged(playbackListener, "CmdPlaySequence");
		session.startPlayback();
		super.activate();
	}

	@Override
	synchronized public void deactivate()
	{
		super.deactivate();
		getSession().removeListener(playbackListener);
		getSession().stopPlayback();
		if (showFingering)
			getMixer().notifyDocument((NoteFingering) null);
		getMixer().notifyComponent(replayButton);
	}
}
