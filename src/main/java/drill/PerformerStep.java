package drill;

import activity.ActivityParams;
import activity.CommandBase;
import app.drill2.Drill3DStep;

/**
 * Stores the name of the cast member picked in the 3D_DRILL step named by the mode in the
 * control variable given by the Var parameter.
 */
public class PerformerStep extends CommandBase
{
	public static String TYPE = "3D_PERFORMER";

	private Drill3DStep drill;
	private String variable;

	/**
	 * The mode must name a 3D_DRILL step. A step of any other type fails the cast with a
	 * ClassCastException.
	 */
	public PerformerStep(ActivityParams params)
	{
		super(params, TYPE);
		drill = (Drill3DStep) getEngine().findStep(params.getMode());
		variable = params.getString("Var", (String) null);
		if (drill == null)
			getContext().abortWithError("3D_PERFORMER does not have an associated drill file");
	}

	@Override
	public synchronized void activate()
	{
		super.activate();
		// The cast info is read when the step runs, not when the script is built, so it holds what
		// the drill has by then.
		getSession().getControlState().putString(variable, drill.getCastInfo().getName());
		deactivate();
		refresh();
	}
}
