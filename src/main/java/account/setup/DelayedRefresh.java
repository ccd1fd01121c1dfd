/*
 * Starts a one-shot 2 ms Swing timer whose listener then reloads the panel's leader board.
 */
package account.setup;

import javax.swing.Timer;

class DelayedRefresh {
	private Timer refreshTimer;
	final LeaderBoardPanel panel;

	
	public DelayedRefresh(LeaderBoardPanel panel) {	
		this.panel=panel;
		refreshTimer = new Timer(2,new RefreshTimerListener(this));
		refreshTimer.setRepeats(false);
		refreshTimer.start();
	}
	
}
