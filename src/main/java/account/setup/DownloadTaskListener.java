/*
 * Turns job events from the shared job manager into the panel's next wizard step. Finished jobs
 * are matched by the panel's task ids. The connect job leads to the account picker, the open job
 * to sign-on, and the file-info job to the drill list. The install job installs the current drill
 * and then restarts the one-shot timer for the next drill. Status events only flash the status
 * label or show a dialog.
 */
package account.setup;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import app.model.PricingEvent;
import app.model.PricingListenerAdapter;

class DownloadTaskListener extends PricingListenerAdapter 
{
	final DrillDownloaderPanel panel;
    
	DownloadTaskListener (DrillDownloaderPanel parent)
	{
		panel = parent;
	}
	
	@Override
	public void onJobStarted (PricingEvent event)
	{
		if (event.matchesSource (panel.connectTaskId)) {
			panel.statusLabel.flash ("Accessing the internet...");
		}
	}	

	@Override
	public void onJobFinished (PricingEvent event)
	{
		if (event.matchesSource (panel.connectTaskId)) {
			panel.showAccountPicker ();
		}
		else if (event.matchesSource (panel.openTaskId)) {
			panel.showSignOn ();
		}
		else if (event.matchesSource (panel.fileInfoTaskId)) {
			panel.showDrillList ();
		}
		else if (event.matchesSource (panel.installTaskId)) {
			try {
				// The timer is restarted only after a successful install, so the loop handles one
				// drill at a time. If installing throws, the timer is not restarted and the loop
				// stops after the error dialog.
				panel.installDrill (panel.selectedDrillIndex);
				panel.refreshTimer.start ();
			}
			catch (Exception e) {
				JOptionPane.showMessageDialog (
					panel.parentFrame, 
					"There was a problem installing a downloaded drill file.\n\n"
					+ e.getMessage (), "Online Account Manager", 
					JOptionPane .ERROR_MESSAGE);
			}
		}
	}

	@Override
	public void onJobAborted (PricingEvent event)
	{
		JOptionPane.showMessageDialog (panel.parentFrame,
			"There was a problem performing this operation.  \n" + 
			event.getErrorMessage (), "Online Account Manager", 
			JOptionPane.ERROR_MESSAGE);

		// Any aborted job, whatever its id, ends the whole panel with a failed outcome.
		panel.resultListener.actionPerformed (new ActionEvent (this, 0, 
			"DrillDownloaderPanel_failed"));
	}	
	
	@Override
	public void onTaskStarted (PricingEvent event)
	{
		panel.statusLabel.flash (event.getMessage ());
	}
	
	@Override
	public void onConnectionStatus (PricingEvent event)
	{
		panel.statusLabel.flash (event.getMessage () + " "
			+ event.getPercent () + "%");
	}

	@Override
	public void onInstallationStatus (PricingEvent event)
	{
		JOptionPane.showMessageDialog (panel.parentFrame,
			event.getMessage ());
	}
}
