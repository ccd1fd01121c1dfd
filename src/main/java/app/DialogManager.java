/*
 * Queues message, timed and question dialogs onto the Swing event thread, and keeps the shared
 * dialogs plus a list of dialogs that receive theme updates. The show methods are synchronized but
 * only post a task with SwingUtilities.invokeLater, so they return before anything is visible. The
 * installer dialog and the general dialog are each created on first use and then reused; question
 * dialogs are built new each time.
 */
package app;

import ui.MessageDialog;

import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class DialogManager {

	public static int KIND_INFO = 0;
	public static int KIND_WARNING = 1;
	public static int KIND_ERROR = 2;
	public static int ALIGN_LEFT = 0;
	public static int ALIGN_CENTER = 1;
	public static int ALIGN_RIGHT = 2;
	PlaybackController owner;
	MessageDialog dialog;
	MessageDialog installerDialog;
	private Vector dialogListeners;

	public DialogManager(PlaybackController playbackcontroller) {
		dialog = null;
		installerDialog = null;
		dialogListeners = new Vector();
		owner = playbackcontroller;
	}

	/**
	 * Re-themes every registered dialog and the shared general dialog; the installer dialog is
	 * reached only if it was registered.
	 */
	public void notifyListeners(SkinDecorator decorator) {
		for (int i = 0; i < dialogListeners.size(); i++) {
			((MessageDialog) dialogListeners.elementAt(i))
					.applyTheme(decorator);
		}
		if (dialog != null) {
			dialog.applyTheme(decorator);
		}
	}

	public synchronized void showDialog(String s, String s1, ActionListener callback) {
		SwingUtilities.invokeLater(new DialogShowTask(this, s, s1, callback));
	}

	public synchronized void showDefaultDialog(String s, String s1, ActionListener callback) {
		// Passing 0 makes ProgressDialogTask skip its delay step, which runs only for values above
		// zero.
		showDialogOfKind(s, s1, 0, callback);
	}

	public synchronized void showSimpleDialog(String s, String s1) {
		showDefaultDialog(s, s1, null);
	}

	public synchronized void showDialogOfKind(String s, String s1, int i, ActionListener callback) {
		SwingUtilities.invokeLater(new ProgressDialogTask(this, s, s1, callback, i));
	}

	public void hideDialog() {
		if (dialog != null) {
			dialog.setVisible(false);
		}
		// Clearing the reference makes the next showDialogOfKind build a fresh dialog.
		dialog = null;
	}

	public synchronized void showQuestionDialog(String s, String s1, String s2, String s3, String s4, ActionListener callback) {
		SwingUtilities.invokeLater(new QuestionDialogTask(this, s, s1, callback, s2, s3, s4));
	}

	public void addDialogListener(MessageDialog messagedialog) {
		dialogListeners.add(messagedialog);
	}

	public void removeDialogListener(MessageDialog messagedialog) {
		dialogListeners.remove(messagedialog);
	}

}
