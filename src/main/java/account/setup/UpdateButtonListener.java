/*
 * Routes clicks on the panel's update button to startUpdate, which queues and runs the update job.
 */
package account.setup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpdateButtonListener implements ActionListener {
	final LeaderBoardPanel panel;

	UpdateButtonListener(LeaderBoardPanel panel) {
		this.panel=panel;		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		panel.startUpdate(e);
	}
	
}
