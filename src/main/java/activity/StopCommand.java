/*
 * A script step that stops other steps, then ends and advances. Mode "AllText" resets every
 * TextModule step and "AllCommands" resets all steps. Any other mode names one step to deactivate,
 * and an unknown name is ignored.
 */
package activity;

public class StopCommand extends CommandBase
{
	public static String stopKey = "STOP";

	private static int MODE_DEFAULT = 0;
	private static int MODE_ALL_TEXT = 1;
	private static int MODE_ALL_COMMANDS = 2;
	
	private int mode = MODE_DEFAULT;
	private String target;
	
	public StopCommand(ActivityParams params)
	{
		super(params, stopKey);
		target = params.getMode();
		
		if(target.compareToIgnoreCase("AllText")==0)
			mode = MODE_ALL_TEXT;
		
		if(target.compareToIgnoreCase("AllCommands")==0)
			mode = MODE_ALL_COMMANDS;
	}
	
	
	@Override
	public synchronized void activate()
	{
		if(isActive())
			return;
		
		super.activate();
		
		if(mode == MODE_ALL_TEXT)
			getEngine().resetSteps(TextModule.class);
		
		else if(mode == MODE_ALL_COMMANDS)
			getEngine().resetAll();

		else
		{
			CommandBase step = getEngine().findStep(target);
			if(step!=null)
				step.deactivate();
		}
			

		deactivate();
		refresh();
	}
	
}
