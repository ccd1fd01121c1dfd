/*
 * Shows a dialog through a one-shot Swing timer with a 1 ms delay, so it becomes visible on a
 * later event-thread pass.
 */
package app;

import ui.MessageDialog;

import javax.swing.Timer;

class WindowShowTimer {

	final DialogManager owner;

	public WindowShowTimer(DialogManager _outer, MessageDialog messagedialog) {
		owner = _outer;
		dialog = null;
		timer = new Timer(1, new ShowWindowAction(this));
		dialog = messagedialog;
		timer.setRepeats(false);
		timer.start();
	}

	MessageDialog dialog;
	private Timer timer;
}
