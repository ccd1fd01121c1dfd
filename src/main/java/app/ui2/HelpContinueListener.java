/*
 * Relays Continue button clicks to the help dialog, whose onContinue hides it.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpContinueListener implements ActionListener {
	final HelpDialog dialog;

	HelpContinueListener(HelpDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.onContinue(e);
	}
}
