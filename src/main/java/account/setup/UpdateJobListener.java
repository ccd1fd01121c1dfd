/*
 * Chains the update's stages from job queue events. When the updateStepKey job finishes,
 * competitor downloads start. When those finish, or there is nothing to download, old scores are
 * cleaned up. When cleanup finishes, the list card returns. Task starts move the blinking row, and
 * each finished file-link download schedules that competitor's details to be read.
 */
package account.setup;

import javax.swing.JOptionPane;

import app.model.ConnectDialogs;
import app.model.PricingEvent;
import app.model.PricingListenerAdapter;

class UpdateJobListener extends PricingListenerAdapter {
	final LeaderBoardPanel panel;
	
	UpdateJobListener(LeaderBoardPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void onJobFinished(PricingEvent progress) 
	{
		// Each test compares the event with a key the panel gave when it created that stage's job.
		if (progress.matchesSource(panel.updateStepKey))
		{
			if (!panel.downloadCompetitors())
			{
				if (!panel.removeOldScores()) { panel.showLeaderBoardPanel(); }
			}
		}
		if (progress.matchesSource(panel.downloadStepKey))
		{
			if (!panel.removeOldScores()) { panel.showLeaderBoardPanel(); }
		}
		if (progress.matchesSource(panel.cleanupStepKey))
		{
			panel.showLeaderBoardPanel();
		}
	}
	
	@Override
	public void onJobAborted(PricingEvent progress) {
		panel.blinker.stopBlink();
		JOptionPane.showMessageDialog(panel.parentFrame, 
				"There was a problem performing this operation.  \n"+progress.getErrorMessage(),
				"Online Account Manager", 
				JOptionPane.ERROR_MESSAGE);		
		panel.showLeaderBoardPanel();
	}	
	
	@Override
	public void onTaskStarted(PricingEvent progress) {
		panel.progressLabel.flash("Progress: "+progress.getMessage());
		if (progress.matchesTaskId(panel.openAccountStepKey)) {panel.blinker.startBlink(1); }
		else if (progress.matchesTaskId(panel.sendScoreStepKey)) {panel.blinker.startBlink(2); }
		else if (progress.matchesTaskId(panel.downloadBoardsStepKey)) { panel.blinker.startBlink(3); }
		else if (progress.matchesTaskId(panel.endJobStepKey)) { new DelayedRefresh(panel); }
	}
	
	@Override
	public void onTaskFinished(PricingEvent event) 
	{
		if (event.matchesSource(panel.downloadStepKey) && event.isTaskState(ConnectDialogs.KIND_FILE_LINK)) 
		{
			new DelayedCompetitorLoad(panel, event);
		}
	}
	
	@Override
	public void onInstallationStatus(PricingEvent progress) {
		JOptionPane.showMessageDialog(panel.parentFrame, progress.getMessage());
	}

}
