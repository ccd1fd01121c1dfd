/*
 * Advances its worker one step per timer tick; once the worker is finished, it resets progress to
 * zero when looping and otherwise stops the worker.
 */
package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WorkerTickListener implements ActionListener {
	final FXWorker worker;

	WorkerTickListener(FXWorker worker) {
		this.worker = worker;
	}

	public void actionPerformed(ActionEvent e) {
		worker.progress++;

		if (worker.isFinished()) {
			if (worker.looping)
				worker.progress = 0;
			else
				worker.stop();
		}

	}
}
