/*
 * Passes the downloader panel's outcome on to its DownloadDrillPlugin, matching action commands
 * without regard to case.
 */
package app.drill2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DownloadListener implements ActionListener
{
    final DownloadDrillPlugin owner;
    
    DownloadListener(DownloadDrillPlugin owner)
    {
        this.owner = owner;
    }
    

	public void actionPerformed(ActionEvent e)
	{
		// Cancelled and failed both go to onFailure, and any other command is ignored.
		if(e.getActionCommand().equalsIgnoreCase("DrillDownloaderPanel_cancelled"))
			owner.onFailure();
		else if(e.getActionCommand().equalsIgnoreCase("DrillDownloaderPanel_failed"))
			owner.onFailure();
		else if(e.getActionCommand().equalsIgnoreCase("DrillDownloaderPanel_succeeded"))
			owner.onSuccess();
	}
}
