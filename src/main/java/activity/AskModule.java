package activity;

import java.awt.event.ActionListener;

import app.ui3.TypewriterPanel;

/**
 * Pause until the user responds from among a list of responses
 */
public class AskModule
  extends CommandBase
{
	public static String TYPE_NAME = "ASK";
	private String mode;
	private TypewriterPanel panel;
	QuestionSetTask questionSet;
	String question;
	int maxValue = 0;

	private ActionListener choiceListener = new CommandActionListener(this);

	public AskModule(ActivityParams map)
	{
		super(map, TYPE_NAME);
		mode = map.getMode();

		// get the text of the prompt
		question = map.getString("Question", "Question here...");
		// A '|' in the question becomes a line break.
		question = question.replace('|', '\n');
		panel = new TypewriterPanel(question, map.getSession());

		// add the alternatives
		loadSpdButtons(map);

		// get the activity where the quiz is held
		questionSet = ((QuestionSetTask) getEngine().findStep(mode));
		// With an unknown QuestionSet no prompt or choice listener is attached, so choices do
		// nothing.
		if (questionSet == null)
		{
			getContext().abortWithError("Unknown QuestionSet label:" + map.getSource());
			return;
		}

		panel.showPrompt(questionSet.getLabel3());
		panel.addChoiceListener(choiceListener);
	}

	private void loadSpdButtons(ActivityParams params)
	{
		String choices = params.getString("Btns", (String) null);
		if (choices == null)
			return;

		String[] labels = ActivityParams.getNames(choices);
		String[] values = ActivityParams.getValues(choices);

		int length = labels.length;
		for (int i = 0; i < length; i++)
		{
			String label = labels[i];
			// Labels and values come from the same string and are assumed equal in length; an
			// empty value is allowed, but a non-numeric one throws.
			String value = values[i];

			// keep track of the highest value
			if (value.length() > 0)
			{
				maxValue = Math.max(maxValue, Integer.parseInt(value));
			}

			// add the choice to the panel
			panel.addChoice(label, value);
		}
	}

	/**
	 * Add the prompt to the GUI and start typing it
	 */
	@Override
	synchronized public void activate()
	{
		if (isActive())
			return;

		// The base activation runs before the panel is shown and typing starts.
		super.activate();
		getSequence().setContent(panel);
		// start listening for user choices
		panel.startTyping();
	}

	/**
	 * stop listening
	 */
	@Override
	synchronized public void deactivate()
	{
		super.deactivate();
		panel.stopTyping();
		getSequence().removeContent(panel);
	}
}
