/*
 * Sets the fraction passed to the track's setVolume for the MidiFileActivity step named by the
 * mode, optionally through a tempo slider, and keeps it in control state as RecentTempo. Activate
 * advances the script without ending the step, so a visible slider stays until deactivate saves
 * its fraction and removes it.
 */
package activity;

import app.ui3.TempoPanel;
import R.MidiScore;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;

public class TempoCommand extends CommandBase
{
	public static String tempoKey = "TEMPO";
	
	private String label6;
	private int percent = 100;
	private MidiScore track;
	private boolean recall = false;
	private boolean visible = false;

	TempoPanel tempoPanel = null;
	private MouseAdapter mouseListener = null;
	private MouseMotionAdapter mouseMotionListener = null;
	private ComponentListener componentListener = null;


	public TempoCommand(ActivityParams params)
	{
		super(params, tempoKey);
		label6 = params.getMode();
		// A Percent of 0, the default, means none was given.
		percent = params.getInt("Percent", 0);
		recall = params.hasParam("Recall");
		visible = params.hasParam("VISIBLE");
		
		MidiFileActivity step = (MidiFileActivity)getEngine().findStep(label6);
		// When the label is unknown, the run is aborted and track stays null.
		if(step == null)
		{
			getContext().abortWithError("Unknown track label:"+params.getSource());
			return;
		}
		
		track = step.getPlayer();
	}

	/**
	 * While a visible slider is shown, re-adds it to the window and widens it on each refresh.
	 */
	@Override
	public void onRefresh()
	{
		if(isActive() && visible)
		{
			if(tempoPanel != null)
			{
				getSequence().removeContent(tempoPanel);
				getSequence().setContent(tempoPanel);
				tempoPanel.widenSlider();
			}
		}
	}
	
	@Override
	public synchronized void activate()
	{
		if(isActive())
		{
			refresh();
			return;
		}
		
		super.activate();

		if(visible)
		{
			// Here Recall wins over Percent, while the hidden branch below checks Percent first.
			if(recall)
				track.setVolume(getSession().getControlState().getFloat("RecentTempo", 1.0f));
			else if(percent != 0)
				track.setVolume((float)percent/100.0f);

			tempoPanel = new TempoPanel();
			mouseListener = new ViewReleaseAdapter(this);
			mouseMotionListener = new ViewDragAdapter(this);
			componentListener = new ViewResizeAdapter(this);

			float full = track.getVolume();
			int start = track.getTempo();
			// Example: tempo 121 and fraction 0.8 give position 96 (truncated from 96.8), minimum
			// 91 (0.75 × 121 = 90.75, plus 0.5, truncated) and maximum 121. The slider therefore
			// spans three quarters of the tempo up to full tempo.
			int pos = new Float(full * (float)start).intValue();
			int min = new Double(0.5+(double)start * 0.75).intValue();
			int max = start;
			
			tempoPanel.setScale(track.getBeatValue(0), track.getBeatKey(0));
			tempoPanel.setRange(min, max);
			tempoPanel.setTempo(pos);
			
			tempoPanel.addSliderMouseListener(mouseListener);
			tempoPanel.addSliderMouseMotionListener(mouseMotionListener);
			tempoPanel.addComponentListener(componentListener);
			tempoPanel.addComponents(getSession().getMainPanel());

			if(tempoPanel.getWidth() == 0)
				getSequence().setContent(tempoPanel);
			else
				getSequence().setContent(tempoPanel);
		}
		else
		{
			// Without a slider, Percent or the default 1.0 is written back to RecentTempo, while
			// Recall only reads it.
			if(percent != 0)
			{
				track.setVolume((float)percent/100.0f);
				getSession().getControlState().putFloat("RecentTempo", track.getVolume());
			}
			else if(recall)
			{
				track.setVolume(getSession().getControlState().getFloat("RecentTempo", 1.0f));
			}
			else
			{
				track.setVolume(1.0f);
				getSession().getControlState().putFloat("RecentTempo", track.getVolume());
			}
		}

		refresh();
	}

	
	@Override
	public synchronized void deactivate()
	{
		if(!isActive())
			return;
		
		super.deactivate();
		
		// Saves the slider's fraction so that a later Recall restores it.
		if(tempoPanel != null)
			getSession().getControlState().putFloat("RecentTempo", tempoPanel.getFraction());

		if(visible)
		{
			tempoPanel.removeComponentListener(componentListener);		
			tempoPanel.removeSliderMouseListener(mouseListener);
			tempoPanel.removeSliderMouseMotionListener(mouseMotionListener);
			getSequence().removeContent(tempoPanel);

			tempoPanel = null;
			componentListener = null;
			mouseListener = null;
			mouseMotionListener = null;
		}
	}
}
