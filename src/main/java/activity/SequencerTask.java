package activity;

import app.SequencerListener;
import R.MidiScore;
import app.ui3.PianoRollPanel;

/** Show the sequencer panel for a track. */
public class SequencerTask extends CommandBase
{

	/** Task label. */
	static public String taskLabel = "SEQUENCER";

	// Sequencer display panel.
	PianoRollPanel sequencerPanel = null;

	// Score of the source track.
	private MidiScore source;

	/** Listener for sequencer events */
	private SequencerListener sequencerListener;

	/** Track label from the parameters. */
	private String label5;

	/** Whether the TSig parameter is set to Q. */
	private boolean quantized = false;

	/** Create a sequencer task. */
	public SequencerTask(ActivityParams options)
	{
		super(options, taskLabel);
		label5 = options.getMode();
		// Only "Q" in any case turns on quantized display; a missing TSig gives an empty string.
		quantized = options.getString("TSig", "").equalsIgnoreCase("Q");

		// Find the activity to use as a source
		MidiFileActivity task =
				(MidiFileActivity) getEngine().findStep(label5);
		// With an unknown label the constructor returns early, so source and the listener stay
		// null.
		if (task == null)
		{
			getContext().abortWithError("Unknown track label:" + options.getSource());
			return;
		}
		source = task.getPlayer();

		createListener();
	}

	/** Listen for sequencer events and message the sequencer panel. */
	private void createListener()
	{
		sequencerListener = new SequencerEventListener(this);
	}

	/**
	 * Update the display when visible. This sets the new content in the
	 * main panel by first removing any previous content.
	 */
	public void updateContent()
	{
		// Only view when the panel exists
		if (sequencerPanel == null)
			return;
		// Removing first keeps the panel from being added twice when shown again.
		getSequence().removeContent(sequencerPanel);
		getSequence().setContent(sequencerPanel);
		getSequence().revalidate();
		sequencerPanel.revalidate();
	}

	/** Return the score being viewed or edited. */
	public MidiScore getSource()
	{
		return source;
	}

	/** Return whether quantized display is set. */
	public boolean isQuantized()
	{
		return quantized;
	}

	/** Track player events when the sequence panel is visible. */
	public synchronized void activate()
	{
		if (isActive())
			return;

		// Add note and cursor display
		sequencerPanel = new PianoRollPanel(this);
		getSequence().setContent(sequencerPanel);

		// Listen for sequencer events
		getSession().addListenerLogged(sequencerListener, "CmdSequencer");

		// Pass the main panel to the display
		sequencerPanel.setSongData(getSession().getMainPanel());

		super.activate();

		// Refresh the display
		refresh();
	}

	/** Deactivate the sequencer settings panel. */
	public synchronized void deactivate()
	{
		if (!isActive())
			return;

		// Unlike activate, the parent is notified before the panel is torn down.
		super.deactivate();

		// Stop listening to events and update
		getSession().removeListener(sequencerListener);

		getSequence().removeContent(sequencerPanel);

		// Free up resources
		sequencerPanel.reset();
		sequencerPanel = null;
	}

};
