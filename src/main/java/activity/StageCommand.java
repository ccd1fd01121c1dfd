/*
 * A script step that sets the window's content width and curtain from its options, then ends and
 * advances at once.
 */
package activity;

import window.WindowPanel;

public class StageCommand extends CommandBase
{
	public static String stageKey = "STAGE";
 
	private boolean wide;
	private boolean normalOrNarrow;
	private boolean lightsUp;
	private boolean lightsOff;
	private String setKey;

	public StageCommand(ActivityParams params)
	{
		super(params, stageKey);
		
		// Size WIDE turns content on and NORMAL or NARROW turns it off, and the mixer is notified
		// only when the state changes. Lights is tested by prefix in any case, so "Up" raises the
		// curtain and "Off" shows it.
		String size = params.getString("Size", "");
		wide = size.equalsIgnoreCase("WIDE");
		normalOrNarrow = size.equalsIgnoreCase("NORMAL") | size.equalsIgnoreCase("NARROW");
		lightsUp = params.getString("Lights", "").toUpperCase().startsWith("UP");
		lightsOff = params.getString("Lights", "").toUpperCase().startsWith("OFF");
		setKey = params.getString("Set", "iPAS");
	}
	
	
	@Override
	public synchronized void activate()
	{
		if(isActive())
			return;

		super.activate();

		WindowPanel play = getSequence();

		if(wide && !play.isContentEnabled())
		{
			play.setContentEnabled(true);
			getMixer().notifyWindow(play);
		}
		if(normalOrNarrow && play.isContentEnabled())
		{			
			play.setContentEnabled(false);
			getMixer().notifyWindow(play);
		}

		if(lightsUp)
			play.raiseCurtain();
		if(lightsOff)
			play.showCurtain();
		
		deactivate();
		refresh();
	}
}
