package activity;

import app.ui2.CueScheduler;
import app.ui2.QuestionPanel;

/** Presents questions from the parameters. */
public class QuestionTask extends CommandBase
{

	/** Task label. */
	static public String taskLabel = "QUES";

	// Scheduler that presents the questions.
	private CueScheduler questionPanel = null;

	// Shows each cue in the window as it comes due.
	private QuestionPanel questionView = new QuestionPanel();

	/** Create a question task. */
	public QuestionTask(ActivityParams knobs)
	{
		super(knobs, taskLabel);
		// The scheduler is created and given its panel once, when the task is built, not on each
		// activation.
		questionPanel = new CueScheduler(knobs);
		questionPanel.addListener(questionView);
	}

	/** Add a cue from the parameters. */
	public void configure(ActivityParams knobs)
	{
		// Each further parameter set adds one more cue to the same scheduler.
		questionPanel.addCue(knobs);
	}

	/** Start presenting the cues. */
	public synchronized void activate()
	{
		if (isActive())
			return;
		super.activate();
		questionView.setText("");
		getSequence().setContent(questionView);
		questionPanel.start();
	}

	/** Stop presenting the cues. */
	public synchronized void deactivate()
	{
		super.deactivate();
		questionPanel.stop();
		getSequence().removeContent(questionView);
	}

};
