/*
 * Passes each save panel action command to SaveTask.handleCommand, which ends the task when the
 * command starts with lowercase save or cancel.
 */
package activity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Forward save dialog commands to the task. */
class SaveActionListener implements ActionListener {
	private final SaveTask task;

	SaveActionListener(SaveTask task) {
		this.task = task;
	}

	public void actionPerformed(ActionEvent event) {
		task.handleCommand(event.getActionCommand());
	}
};
