/*
 * Runs on the Swing event thread to build a new question dialog, set its title, text, callback and
 * three button labels, and show it through a WindowShowTimer. The dialog is not stored in the
 * manager, so hideDialog does not reach it, and notifyListeners reaches it only if it is
 * registered.
 */
package app;

import ui.MessageDialog;

import java.awt.event.ActionListener;

class QuestionDialogTask implements Runnable {

	QuestionDialogTask(DialogManager manager, String s, String s1,
			ActionListener callback, String s2, String s3, String s4) {
		owner = manager;
		title = s;
		text = s1;
		listener = callback;
		heading = s2;
		message = s3;
		footer = s4;
	}

	final DialogManager owner;
	private final String title;
	private final String text;
	private final ActionListener listener;
	private final String heading;
	private final String message;
	private final String footer;

	public void run() {
		try {
			MessageDialog messagedialog = new MessageDialog(owner.owner);
			messagedialog.showQuestion(title, text);
			messagedialog.setCallback(listener);
			messagedialog.setButtonLabels(heading, message, footer);
			new WindowShowTimer(owner, messagedialog);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

}
