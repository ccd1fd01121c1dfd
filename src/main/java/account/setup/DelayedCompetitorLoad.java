/*
 * Starts a one-shot 2 ms Swing timer whose listener then hands the stored download event to the
 * panel.
 */
package account.setup;

import javax.swing.Timer;

import app.model.PricingEvent;

class DelayedCompetitorLoad {
	private Timer timer;
	PricingEvent job;
	final LeaderBoardPanel panel;
	
	
	public DelayedCompetitorLoad(LeaderBoardPanel panel, PricingEvent event) {
		this.panel=panel;
		timer = new Timer(2, new CompetitorLoadListener(this));
		job=event;
		timer.setRepeats(false);
		timer.start();		
	}

}
