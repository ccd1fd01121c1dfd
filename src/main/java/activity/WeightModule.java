/*
 * Reads two grading weights from the step parameters. On activation it hands them to the evaluator
 * and ends at once.
 */
package activity;

import app.NoteProcessor;

/**
 * Set the grading weights of the evaluator
 */
public class WeightModule
  extends CommandBase
{
	public static String TYPE_NAME = "WEIGHT";
	private int primaryWeight = 1;
	private int secondaryWeight = 1;
	private NoteProcessor processor;

	public WeightModule(ActivityParams map)
	{
		super(map, TYPE_NAME);
		processor = map.getSession().getEvaluator();

		primaryWeight = map.getInt("Intonation", primaryWeight);
		secondaryWeight = map.getInt("Rhythm", secondaryWeight);
		// Directions and Pace are read after Intonation and Rhythm, so they win when both pairs
		// are given; each weight defaults to 1.
		primaryWeight = map.getInt("Directions", primaryWeight);
		secondaryWeight = map.getInt("Pace", secondaryWeight);
	}

	@Override
	synchronized public void activate()
	{
		if (isActive())
			return;
		super.activate();
		processor.setWeights(primaryWeight, secondaryWeight);
		deactivate();
		refresh();
	}
}
