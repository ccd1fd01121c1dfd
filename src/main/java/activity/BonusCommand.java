package activity;

/**
 * Plays one tone from the Duration and Frequency options, both defaulting to 0, then ends at once.
 */
public class BonusCommand extends CommandBase
{
	public static String bonusKey = "BONUS";
	
	private int duration = 0;
	private int frequency = 0;
	
	public BonusCommand(ActivityParams params)
	{
		super(params, bonusKey);
		
		duration = params.getInt("Duration", 0);
		frequency = params.getInt("Frequency", 0);
	}

	@Override
	public synchronized void activate()
	{
		if(isActive())
			return;

		super.activate();

		// The tone is started and the step finishes in the same call, so the script does not wait
		// for the tone to end.
		getSession().getScheduler().playTone(duration, frequency);
		deactivate();
		refresh();
	}
}
