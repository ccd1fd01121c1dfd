/*
 * A script step that raises the curtain when Lights is exactly "UP" in any case, and then
 * advances. Ending the step clears the background panel's image.
 */
package activity;

public class BackdropCommand extends CommandBase
{
	public static String backdropKey = "BACKDROP";
	
	private boolean lightsUp;

	
	public BackdropCommand(ActivityParams params)
	{
		super(params, backdropKey);
		
		lightsUp = params.getString("Lights", "").equalsIgnoreCase("UP");
	}

	@Override
	public synchronized void activate()
	{
		super.activate();
		
		if(lightsUp)
			getSequence().raiseCurtain();

		refresh();
	}
	
	@Override
	public synchronized void deactivate()
	{
		super.deactivate();

		getSequence().getBackgroundPanel().setImagePath(null);
	}
}
