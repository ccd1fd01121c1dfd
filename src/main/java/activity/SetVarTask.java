package activity;

/** Set a control variable to store a value or run a task. */
public class SetVarTask extends CommandBase
{

	/** Task label. */
	static public String taskLabel = "SETVAR";

	/** Name of the variable to set. */
	private String variable;

	/** The type of object that should be stored. */
	private static int TYPE_TEXT = 0;
	private static int TYPE_INTEGER = 1;
	private static int TYPE_COMMAND = 2;
	private static int TYPE_FORGET = -1;
	private int type = TYPE_TEXT;

	/** A String object. */
	private String text;

	/** An Integer object. */
	private int integer;

	/** A runnable activity task. */
	private CommandBase command = null;

	/** Create a task that sets a control variable. */
	public SetVarTask(ActivityParams knobs)
	{
		super(knobs, taskLabel);
		variable = knobs.getMode();

		// Later parameters override earlier ones
		if (knobs.hasParam("Forget"))
			type = TYPE_FORGET;
		if (knobs.hasParam("Text"))
		{
			type = TYPE_TEXT;
			text = knobs.getString("Text", "");
		}
		if (knobs.hasParam("Integer"))
		{
			type = TYPE_INTEGER;
			integer = knobs.getInt("Integer", 0);
		}
		if (knobs.hasParam("Command"))
		{
			type = TYPE_COMMAND;
			String label = knobs.getString("Command", "");
			// The command is looked up once when the task is built; an unknown label stores
			// whatever the lookup returns.
			command = getEngine().findStep(label);
		}
	}

	/** Set the parameter in the session. */
	public synchronized void activate()
	{
		super.activate();

		if (type == TYPE_FORGET)
			getSession().getControlState().remove(variable);
		if (type == TYPE_TEXT)
			getSession().getControlState().putString(variable, text);
		if (type == TYPE_INTEGER)
			getSession().getControlState().putInt(variable, integer);
		if (type == TYPE_COMMAND)
			getSession().getControlState().put(variable, command);

		// One-shot execution
		deactivate();
		refresh();
	}

};
