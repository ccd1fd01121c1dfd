package activity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** End the skin task when the timer fires. */
class SkinTimerListener implements ActionListener {
	private final SkinTask task;

	SkinTimerListener(SkinTask task) {
		this.task = task;
	}

	public void actionPerformed(ActionEvent event) {
		// The timer fires once, ending the skin task one second after it starts.
		task.finish();
	}
};
