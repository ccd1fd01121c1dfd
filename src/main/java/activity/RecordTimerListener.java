package activity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Pause recording after a short time delay. */
class RecordTimerListener implements ActionListener {
	private final RecordTask task;

	RecordTimerListener(RecordTask task) {
		this.task = task;
	}

	public void actionPerformed(ActionEvent e) {
		// Fires once, a second after a stop action, unless the timer was restarted.
		task.pause();
	}
};
