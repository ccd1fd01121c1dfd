package activity;

import app.levelcheck.AudioTestPanel;
import app.levelcheck.StepListener;

/**
 * Shows an audio test panel while active and removes it on deactivation.
 */
public class MicTestActivity extends CommandBase {

	public static String typeName = "MICTEST";
	private AudioTestPanel micTest = null;
	boolean canRestart ;
	private StepListener micTestListener = new MicTestListener(this);

	public MicTestActivity(ActivityParams params) {
		super(params, typeName);
		canRestart = params.hasParam("CanRestart");
	}

	public synchronized void activate() {
		// Guards against adding a second test panel if activated twice.
		if (isActive())return;
		micTest = new AudioTestPanel(getContext().getFrame(), getSession(), getAccount());
		micTest.addListener(micTestListener);
		// The panel is added and started before the curtain is raised.
		getSequence().setContent(micTest);
		micTest.start();
		getSequence().raiseCurtain();
		super.activate();
	}

	public synchronized void deactivate() {
		super.deactivate();
		// micTest is null before activate and after a previous deactivate.
		if (micTest == null)
			return;
		micTest.removeListener(micTestListener);
		getSequence().removeContent(micTest);
		micTest.stopSteps();
		micTest = null;
	}

}
