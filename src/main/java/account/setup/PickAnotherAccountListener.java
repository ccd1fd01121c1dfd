/*
 * Forwards the pick-another-account button to the panel, which returns to the account card.
 */
package account.setup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PickAnotherAccountListener implements ActionListener 
{
	final DrillDownloaderPanel panel;
    
	PickAnotherAccountListener (DrillDownloaderPanel parent)
	{
		panel = parent;
	}
	
	public void actionPerformed (ActionEvent e)
	{
		panel.pickAnotherAccount (e);
	}

}
