package activity;

import app.ui3.ToneControlPanel;
import R.MidiScore;

/**
 * Show the tuning panel
 */
public class TuneModule
  extends CommandBase
{
	public static String TYPE_NAME = "TUNE";

	private ToneControlPanel toneControlPanel;
	private MidiScore tempoScore = null;
	private boolean showMetronome = true;

	public TuneModule(ActivityParams map)
	{
		super(map, TYPE_NAME);

		String tempoLabel = map.getString("SetTempo", (String) null);
		if (map.hasParam("hideMetronome"))
			showMetronome = false;

		if (null != tempoLabel)
		{
			// get the activity where the midi has been loaded
			MidiFileActivity loader = ((MidiFileActivity) getEngine().findStep(tempoLabel));
			// On an unknown label the error is reported and the panel runs without a preset tempo.
			if (loader == null)
			{
				getContext().abortWithError("Unknown track label:" + map.getSource());
				return;
			}
			tempoScore = loader.getPlayer();
		}
	}

	@Override
	synchronized public void activate()
	{
		if (isActive())
			return;

		// add the components to the GUI
		getSequence().raiseCurtain();

		// A new panel is built each activation and started only after it is added.
		toneControlPanel = new ToneControlPanel(getContext().getFrame(), getSession(), getDataSource());
		if (tempoScore != null)
		{
			toneControlPanel.setTempo(tempoScore.getTempo());
		}
		toneControlPanel.setMetronomeVisible(showMetronome);
		getSequence().setContent(toneControlPanel);
		// The saved microphone is opened, as the tuner dialog opens it, before capture starts.
		getSession().getCueTracker().createLineInfo();
		toneControlPanel.start();

		super.activate();
	}

	@Override
	synchronized public void deactivate()
	{
		if (!isActive())
			return;
		if (null != toneControlPanel)
			toneControlPanel.stop();

		// The panel is stopped before removal and dropped so the next activation builds a fresh
		// one.
		getSequence().removeContent(toneControlPanel);
		toneControlPanel = null;

		super.deactivate();
	}
}
