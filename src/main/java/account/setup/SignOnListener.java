/*
 * Reacts to the embedded sign-on dialog, handling only commands that start with signondialog in
 * any letter case. Each such result removes the dialog from its host. A pass loads the account's
 * files, while a failure or a cancellation ends the panel with the matching outcome.
 */
package account.setup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.core.AccessEntry;
import app.signon.SignOnDialog;

class SignOnListener implements ActionListener 
{
	final DrillDownloaderPanel panel;
	private final SignOnDialog signOnDialog;

	SignOnListener (DrillDownloaderPanel parent, 
		SignOnDialog dialog)
	{
		panel = parent;
		signOnDialog = dialog;
	}

	public void actionPerformed (ActionEvent e)
	{
		if (!e.getActionCommand ().toLowerCase ().startsWith ("signondialog")) {
			return;
		}

		// The dialog is removed before branching, so even an unrecognised signondialog command
		// leaves the host empty.
		panel.signOnHost.remove (signOnDialog.getContentPanel ());

		if (e.getActionCommand().equalsIgnoreCase("SignOnDialog Passed")) {    
		    AccessEntry account = signOnDialog.getResult ();
		    panel.loadAccountFiles (account);
		}
		else if (e.getActionCommand().equalsIgnoreCase("SignOnDialog Failed")) {
			panel.resultListener.actionPerformed (
				new ActionEvent (this, 0, "DrillDownloaderPanel_failed"));
		}
		else if (e.getActionCommand().equalsIgnoreCase("SignOnDialog Cancelled")) {
			panel.resultListener.actionPerformed (
				new ActionEvent (this, 0, "DrillDownloaderPanel_cancelled"));
		}
	}

}
