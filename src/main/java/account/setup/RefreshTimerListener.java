/*
 * Callback for DelayedRefresh's one-shot timer; when it fires it rebuilds and redisplays the
 * panel's leader board.
 */
package account.setup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshTimerListener implements ActionListener {
	final DelayedRefresh scheduler;
	
	RefreshTimerListener(DelayedRefresh scheduler) {
		this.scheduler=scheduler;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		scheduler.panel.reloadLeaderBoard();
	}
	
}
