/*
 * Passes each print panel action command to PrintTask.handleCommand, which ends the task when the
 * command starts with Print or Cancel.
 */
package activity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Forward print dialog commands to the task. */
class PrintActionListener implements ActionListener {
	private final PrintTask task;

	PrintActionListener(PrintTask task) {
		this.task = task;
	}

	public void actionPerformed(ActionEvent event) {
		task.handleCommand(event.getActionCommand());
	}
};
