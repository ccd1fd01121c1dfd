package activity;

import java.util.Vector;

/**
 * Sets the slopes used by the evaluator.
 */
public class SlopeTask extends CommandBase {

	/** Slope values and their keys. */
	static public String taskLabel = "SLOPE";

	/** Values and keys passed to the evaluator. */
	private int[] values = { 100 };
	private int[] keys = new int[1];

	/** Create a slope task from the parameters. */
	public SlopeTask(ActivityParams action) {
		super(action, taskLabel);
		parseSlopes(action.getMode());
	}

	/**
	 * Parse a string of key:value pairs separated by ';' into keys and
	 * values for the evaluator.
	 */
	private void parseSlopes(String text) {
		// A final ';' makes the last pair end like the others.
		text += ';';

		Vector keyVector = new Vector(); // string keys
		Vector valueVector = new Vector(); // string values

		// Split list into key/value pairs
		int begin = 0;
		int end = -1;
		while ((end = text.indexOf(';', begin)) != -1) {
			String pair = text.substring(begin, end);
			int colon = pair.indexOf(':');
			if (pair.length() > 0) {
				keyVector.add(pair.substring(0, colon));
				valueVector.add(pair.substring(colon + 1));
			}
			// This begins after the last start position
			begin = end + 1;
		}

		// Convert to arrays
		keys = new int[keyVector.size()];
		for (int i = 0; i < keys.length; i++)
			keys[i] = Integer.parseInt((String) keyVector.elementAt(i));
		values = new int[valueVector.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = Integer.parseInt((String) valueVector.elementAt(i));
	}

	/** Apply the slopes and end the task. */
	public synchronized void activate() {
		if (isActive())
			return;
		super.activate();

		getSession().getEvaluator().setVelocityCurve(values, keys);

		// One-shot execution
		deactivate();
		refresh();
	}
};
