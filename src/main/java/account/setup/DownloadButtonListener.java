/*
 * Forwards a Download button press to the panel, which starts the timed loop that installs the
 * drills one at a time.
 */
package account.setup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DownloadButtonListener implements ActionListener 
{
	final DrillDownloaderPanel panel;

	DownloadButtonListener (DrillDownloaderPanel parent)
	{
		panel = parent;
	}

	public void actionPerformed (ActionEvent e)
	{
		panel.startDrillLoop (e);
	}

}
