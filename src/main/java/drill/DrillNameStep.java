package drill;

import activity.ActivityParams;
import activity.CommandBase;
import app.drill2.Drill3DStep;

/**
 * Stores the display name of the drill loaded by the 3D_DRILL step named by the mode in the
 * control variable given by the Var parameter, for a later TITLE UseVar.
 */
public class DrillNameStep extends CommandBase
{
	/**
	 * The mode must name a 3D_DRILL step. Any other step type fails the cast below with a
	 * ClassCastException before the null check is reached.
	 */
	public static String TYPE = "3D_DRILL_NAME";

	private Drill3DStep drill;
	private String variable;

	public DrillNameStep(ActivityParams params)
	{
		super(params, TYPE);
		drill = (Drill3DStep) getEngine().findStep(params.getMode());
		variable = params.getString("Var", (String) null);
		if (drill == null)
			getContext().abortWithError("3D_DRILL_NAME does not have an associated drill file");
	}

	@Override
	public synchronized void activate()
	{
		super.activate();
		// The name is stored before deactivate, so it is already in the control state when the
		// step passes on to the next one.
		getSession().getControlState().putString(variable, drill.getDrill().getDisplayName());
		deactivate();
		refresh();
	}
}
