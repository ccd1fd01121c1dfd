/*
 * Shows a speaker test panel while the step is active and listens to it through
 * SpeakerTestListener, which ends the step and advances the script when the test restarts, passes
 * or finishes. Deactivation detaches the listener, removes the panel and stops the test.
 */
package activity;

import app.levelcheck.SpeakerTestPanel;
import app.levelcheck.StepListener;

public class SpeakerTestCommand extends CommandBase
{
	public static String speakerTestKey = "SPEAKERTEST";
	
	private SpeakerTestPanel tester;
	private StepListener listener = new SpeakerTestListener(this);
	
	public SpeakerTestCommand(ActivityParams params)
	{
		super(params, speakerTestKey);
	}

	@Override
	public synchronized void activate()
	{
		tester = new SpeakerTestPanel(getSession());
		tester.addListener(listener);
		getSequence().setContent(tester);
		getSequence().raiseCurtain();
		super.activate();
	}

	
	@Override
	public synchronized void deactivate()
	{
		// tester is set only by activate, so it is null before activate and after a previous deactivate.
		super.deactivate();
		
		if (tester != null)
		{
			tester.removeListener(listener);
			getSequence().removeContent(tester);
			tester.stopTest();
			tester = null;
		}
	}
}
