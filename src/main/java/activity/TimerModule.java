/*
 * Parses the step mode into a start, stop or numeric timer command. When activated, it announces
 * itself to the mixer once and ends at once.
 */
package activity;

/**
 * Hands a timer start, stop or numeric value to the mixer
 */
public class TimerModule
  extends CommandBase
{
	public static String TYPE_NAME = "TIMER";
	public static int MODE_START = 1;
	public static int MODE_STOP = 2;
	public static int MODE_VALUE = 3;

	private int mode = 0;
	private int value = 0;

	public TimerModule(ActivityParams params)
	{
		super(params, TYPE_NAME);
		if (params.getMode().toUpperCase().startsWith("START"))
			mode = MODE_START;
		else if (params.getMode().toUpperCase().startsWith("STOP"))
			mode = MODE_STOP;
		else
		{
			// A mode such as 45 gives MODE_VALUE with value 45. Text such as abc fails to parse
			// and leaves mode 0 and value 0.
			try
			{
				value = new Integer(params.getMode()).intValue();
				mode = MODE_VALUE;
			}
			catch (Exception ex)
			{
			}
		}
	}

	@Override
	synchronized public void activate()
	{
		if (isActive())
			return;
		super.activate();
		getMixer().notifySelection(this);
		deactivate();
		refresh();
	}

	public int getMode()
	{
		return mode;
	}

	public int getValue()
	{
		return value;
	}
}
