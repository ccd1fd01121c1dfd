/*
 * On each timer action, asks the FtpJobManager to process its next task.
 */
package app.model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RetryTimerListener implements ActionListener {

	final FtpJobManager manager;
	RetryTimerListener(FtpJobManager m){
		this.manager = m;
	}


	public void actionPerformed(ActionEvent event) {
		manager.processNextTask();
	}
}
