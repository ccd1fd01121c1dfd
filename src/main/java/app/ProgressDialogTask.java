/*
 * Runs on the Swing event thread to fill the manager's shared dialog with a title, text and
 * callback, creating the dialog on first use. It sets the delay when the given number is above
 * zero and leaves showing the dialog to a WindowShowTimer; exceptions are printed.
 */
package app;

import ui.MessageDialog;

import java.awt.event.ActionListener;

class ProgressDialogTask implements Runnable {

	ProgressDialogTask(DialogManager manager, String s, String s1, ActionListener callback, int i) {
		owner = manager;
		title = s;
		text = s1;
		listener = callback;
		percent = i;
	}

	final DialogManager owner;
	private final String title;
	private final String text;
	private final ActionListener listener;
	private final int percent;

	public void run() {
		try {
			if (owner.dialog == null) {
				owner.dialog = new MessageDialog(owner.owner);
			}
			owner.dialog.showMessage(title, text);
			owner.dialog.setCallback(listener);
			if (percent > 0) {
				owner.dialog.setDelay(percent);
			}
			new WindowShowTimer(owner, owner.dialog);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

}
