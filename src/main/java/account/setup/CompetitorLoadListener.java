/*
 * Timer callback that passes the finished task held by a DelayedCompetitorLoad to its panel's
 * addCompetitorEntry.
 */
package account.setup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CompetitorLoadListener implements ActionListener {
	final DelayedCompetitorLoad loader;
	CompetitorLoadListener(DelayedCompetitorLoad loader) {
		this.loader=loader;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		loader.panel.addCompetitorEntry(loader.job.getTask());		
	}
}
