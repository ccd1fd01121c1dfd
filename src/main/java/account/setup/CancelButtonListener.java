/*
 * Forwards a Cancel button press to the panel, which reports a cancelled outcome to its result
 * listener.
 */
package account.setup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener 
{
	final DrillDownloaderPanel panel;

	CancelButtonListener (DrillDownloaderPanel parent)
	{
		panel = parent;
	}

	public void actionPerformed (ActionEvent e)
	{
		panel.cancelDownload (e);
	}

}
