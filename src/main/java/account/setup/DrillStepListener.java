/*
 * On each one-shot timer tick, moves the download loop on to the drill after the current index.
 */
package account.setup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DrillStepListener implements ActionListener 
{
	final DrillDownloaderPanel panel;

	DrillStepListener (DrillDownloaderPanel parent)
	{
		panel = parent;
	}

	public void actionPerformed (ActionEvent event)
	{
		panel.downloadDrillAt (panel.selectedDrillIndex + 1);
	}

}
