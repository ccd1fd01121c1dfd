/*
 * Forwards a Connect button press to the panel, which starts the job that connects to the server.
 */
package account.setup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConnectButtonListener implements ActionListener 
{
	final DrillDownloaderPanel panel;

	ConnectButtonListener (DrillDownloaderPanel parent)
	{
		panel = parent;
	}

	public void actionPerformed (ActionEvent e)
	{
		panel.connect (e);
	}

}
