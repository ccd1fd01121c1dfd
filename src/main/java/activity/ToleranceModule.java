/*
 * Builds the pitch, attack and release tolerances for the evaluator from the step parameters, the
 * current instrument and one-shot control state overrides. On activation it applies them and ends
 * at once.
 */
package activity;

import app.CaseInsensitiveSettings;
import app.NoteProcessor;
import app.domain.Instrument2;
import app.lesson.GradingPolicy;

/**
 * Set the pitch, attack and release tolerances of the evaluator
 */
public class ToleranceModule
  extends CommandBase
{
	public static String TYPE_NAME = "TOLERANCE";
	private int pitch = 20;
	private int attack = 250;
	private int release = 250;
	private NoteProcessor processor;

	public ToleranceModule(ActivityParams map)
	{
		super(map, TYPE_NAME);
		processor = map.getSession().getEvaluator();

		Instrument2 instrument = getDataStore().getCurrentSong();

		pitch = map.getInt("Pitch", pitch);
		attack = instrument.applyAttack(map.getInt("Attack", attack));
		release = instrument.applyRelease(map.getInt("Release", release));

		// control state values, when present, override the parameters
		CaseInsensitiveSettings controlState = map.getSession().getControlState();
		int toleranceType = controlState.getInt("ToleranceType", -1);
		// ALT_TYPE takes the control state values as absolute tolerances. DEFAULT_TYPE treats them
		// as percentages of the parameter values, so attack 250 with AttackTolerance 80 gives 200.
		// A missing key counts as 0.
		if (toleranceType == GradingPolicy.ALT_TYPE)
		{
			attack = controlState.getInt("AttackTolerance", 0);
			release = controlState.getInt("ReleaseTolerance", 0);
			pitch = controlState.getInt("PitchTolerance", 0);
		}
		else if (toleranceType == GradingPolicy.DEFAULT_TYPE)
		{
			attack = Math.round((float) attack * ((float) controlState.getInt("AttackTolerance", 0) / 100));
			release = Math.round((float) release * ((float) controlState.getInt("ReleaseTolerance", 0) / 100));
			pitch = Math.round((float) pitch * ((float) controlState.getInt("PitchTolerance", 0) / 100));
		}
		// The overrides are removed so they apply to this step only, and later steps fall back to
		// their own parameters.
		controlState.remove("ToleranceType");
		controlState.remove("PitchTolerance");
		controlState.remove("AttackTolerance");
		controlState.remove("ReleaseTolerance");
	}

	@Override
	synchronized public void activate()
	{
		if (isActive())
			return;
		super.activate();
		processor.setThreshold(pitch);
		processor.setTickRange(attack, release);
		deactivate();
		refresh();
	}
}
