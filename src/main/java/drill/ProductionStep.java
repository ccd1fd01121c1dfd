package drill;

import activity.ActivityParams;
import activity.CommandBase;

/**
 * Names the production that the 3D drill steps of the script belong to. The mode is the
 * production name; the drill steps key the master cast list and the leader print by it.
 */
public class ProductionStep extends CommandBase
{
	public static String TYPE = "3D_PRODUCTION";

	private String name;

	public ProductionStep(ActivityParams params)
	{
		super(params, TYPE);
		// The mode is kept as it stands, with no check. The drill steps find the production under
		// exactly this text.
		name = params.getMode();
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Nothing to show; the step passes straight on to the next one.
	 */
	@Override
	public synchronized void activate()
	{
		// Calling deactivate and refresh right after activate passes control on without waiting
		// for any input.
		super.activate();
		deactivate();
		refresh();
	}
}
