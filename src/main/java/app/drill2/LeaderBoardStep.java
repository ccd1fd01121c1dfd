/*
 * Shows a LeaderBoardPanel for the Drill3DStep named by the mode, unless that drill's settings
 * disable the leader board. GuestContest and MaxSize are passed to the panel.
 */
package app.drill2;

import javax.swing.JOptionPane;

import account.setup.LeaderBoardPanel;
import activity.ActivityParams;
import activity.CommandBase;
import window.WindowPanel;

public class LeaderBoardStep extends CommandBase
{
	public static String TYPE = "3D_LEADER_BOARD";
	
	private LeaderBoardPanel leaderBoard = null;
	
	private Drill3DStep drill;

	private boolean guestContest;
	private int maxSize;
	
	public LeaderBoardStep(ActivityParams params)
	{
		super(params, TYPE);
		// The mode names the Drill3DStep to use, and a missing step aborts the activity.
		drill = (Drill3DStep)getEngine().findStep(params.getMode());
		if(drill == null)
		{
			getContext().abortWithError("3D_LEADER_BOARD does not have an associated drill file");
			return;
		}
		guestContest = params.hasParam("GuestContest");
		// With no MaxSize parameter, Integer.MAX_VALUE is passed.
		maxSize = params.getInt("MaxSize", Integer.MAX_VALUE);
	}

	@Override
	public synchronized void activate()
	{
		if(isActive())
			return;
		super.activate();
		try
		{
			
			// The message is modal and blocks until dismissed, after which the step ends without
			// showing the board.
			if(!drill.isLeaderBoardEnabled()) {
			    JOptionPane.showMessageDialog
			    (getContext().getFrame(),
			    "The Leader Board feature has been disabled \n" +
			    "for this production by the drill designer or director.",
			    "Leader Board Disabled",
			    JOptionPane.INFORMATION_MESSAGE);
			    deactivate();
			    refresh();
    			return;
			} else {
				leaderBoard = new LeaderBoardPanel(getContext(), drill, maxSize, guestContest);
				leaderBoard.applyColorScheme(getSession().getMainPanel());
				WindowPanel sequence = getSequence();
				sequence.raiseCurtain();
				sequence.setContent(leaderBoard);
				leaderBoard.onShown();
			}
		}
		catch(Exception e)
		{
			// Any exception while the board is built ends the step, with nothing printed.
			deactivate();
			refresh();
		}
	}

	@Override
	public synchronized void deactivate()
	{
		if(!isActive())
			return;
		super.deactivate();
		// onHidden runs before the panel leaves the sequence.
		if(leaderBoard != null)
			leaderBoard.onHidden();
		getSequence().removeContent(leaderBoard);
	}
}
