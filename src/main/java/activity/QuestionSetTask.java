package activity;

import app.dance.ScoreTable;

/** Collects processed answer values for a question set. */
public class QuestionSetTask extends CommandBase
{

	/** Task label. */
	static public String taskLabel = "QUESTIONSET";

	/** Mode label from the parameters. */
	private String label3;

	/** Tables of configured variables. */
	private ScoreTable variables = new ScoreTable();

	/** Create a question set task. */
	public QuestionSetTask(ActivityParams knobs)
	{
		super(knobs, taskLabel);

		label3 = knobs.getMode();
	}

	/** Clear the stored variables and end the task. */
	public synchronized void activate()
	{
		super.activate();

		// Reset the variables
		variables.clear();

		deactivate();
		refresh();
	}

	/** Return the mode label. */
	public String getLabel3()
	{
		return label3;
	}

	/** Set a processed answer value by its variable name. */
	public void setVariable(String name, String value, int criteria)
	{
		// The value is stored with its criteria after a colon, so "B" with criteria 2 becomes
		// "B:2".
		variables.put(name, value + ":" + criteria);
	}

	/** Get the stored variables. */
	public ScoreTable getVariables()
	{
		return variables;
	}

};
