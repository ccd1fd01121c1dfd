package activity;

/**
 * Sets the rhythm analyzer's baselines from the Duration (short events) and Frequency (low
 * pitches) options, both defaulting to 0, then ends at once.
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

		getSession().getScheduler().setValues(duration, frequency);
		deactivate();
		refresh();
	}
}
