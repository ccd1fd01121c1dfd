/*
 * Runs on the Swing event thread to fill and show the manager's installer dialog with the given
 * title, text and callback. The dialog is created on first use, reused after that, and made
 * visible at once without a timer.
 */
package app;

import ui.MessageDialog;

import java.awt.event.ActionListener;

class DialogShowTask implements Runnable {

	DialogShowTask(DialogManager manager, String s, String s1, ActionListener callback) {
		owner = manager;
		title = s;
		text = s1;
		listener = callback;
	}

	final DialogManager owner;
	private final String title;
	private final String text;
	private final ActionListener listener;

	public void run() {
		if (owner.installerDialog == null) {
			owner.installerDialog = new MessageDialog(owner.owner);
		}
		owner.installerDialog.showMessage(title, text);
		owner.installerDialog.setCallback(listener);
		owner.installerDialog.setVisible(true);
	}

}
