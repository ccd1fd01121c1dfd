package activity;

import javax.swing.Timer;

import app.util.FileUtil;

/** Applies a skin to the main panel. */
public class SkinTask extends CommandBase {

	/** Task label. */
	static public String taskLabel = "SKIN";

	/** Name of the skin. */
	private String skinName;

	/** A skin to apply or the default if not found. */
	private String skinPath;

	/** Ends the task after a delay. */
	private Timer delayTimer = new Timer(1000, new SkinTimerListener(this));

	/** Create a skin task. */
	public SkinTask(ActivityParams action) {
		super(action, taskLabel);

		skinName = action.getMode();

		// Get the file path
		String localPath = resolveSharedPath(skinName);
		if (FileUtil.fileExists(localPath))
			skinPath = localPath;
		else
			skinPath = getSession().getPathResolver().getSkinPath(skinName);

		delayTimer.setRepeats(false);
	}

	/** End the task. */
	final void finish() {
		deactivate();
		refresh();
	}

	/** Apply the skin and end the task after a delay. */
	public synchronized void activate() {
		if (isActive())
			return;
		super.activate();

		// Replace the current theme with the new one
		getSession().getMainPanel().loadSkin(skinPath);

		// Remain active for a short time
		delayTimer.start();
	}
};
