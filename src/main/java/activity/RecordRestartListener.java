/*
 * Fires once, 500 ms after refreshTimer restarts, showing the record buttons again and starting a
 * fresh recording through RecordTask.startRecording.
 */
package activity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Restart recording after a time delay. */
class RecordRestartListener implements ActionListener {
	private final RecordTask task;

	RecordRestartListener(RecordTask task) {
		this.task = task;
	}

	public void actionPerformed(ActionEvent e) {
		task.setButtonsVisible(true);
		task.startRecording();
	}
};
