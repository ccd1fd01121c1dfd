/*
 * Ends the speaker test step and advances the script when the test finishes or a step result is
 * restart or passed. Other step results are ignored.
 */
package activity;

import app.levelcheck.StepListener;
import app.levelcheck.StepResult;

class SpeakerTestListener extends StepListener
{
    final SpeakerTestCommand owner;

    SpeakerTestListener(SpeakerTestCommand command)
    {
		super();
		owner = command;
    }

	@Override
	public void onStepResult(StepResult result)
	{
		if(result.getState() == StepResult.RESULT_RESTART)
		{
			owner.deactivate();
			owner.refresh();
		}
		
		else if(result.getState() == StepResult.RESULT_PASSED)
		{
			owner.deactivate();
			owner.refresh();
		}
	}

	@Override
	public void onFinished(StepResult result)
	{
		owner.deactivate();
		owner.refresh();
	}
	
}
