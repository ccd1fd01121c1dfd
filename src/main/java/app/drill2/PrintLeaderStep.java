/*
 * Shows a LeaderPrintPanel for the Drill3DStep named by the mode and the current production's
 * name. If the drill's settings disable the leader board, a modal notice is shown instead and the
 * step ends. Exceptions during setup are printed and end the step.
 */
package app.drill2;

import javax.swing.JOptionPane;

import activity.ActivityParams;
import activity.CommandBase;
import app.zaldaza.LeaderPrintPanel;
import window.WindowPanel;

public class PrintLeaderStep extends CommandBase
{
	public static String TYPE = "3D_PRINT_LEADER";

	private LeaderPrintPanel printLeader = null;
	
	private Drill3DStep drill;
	
	public PrintLeaderStep(ActivityParams params)
	{
		super(params, TYPE);
		this.drill = (Drill3DStep)getEngine().findStep(params.getMode());
		if(this.drill == null)
		{
			getContext().abortWithError("3D_PRINT_LEADER does not have an associated drill file");
			return;
		}
	}

	@Override
	public synchronized void activate()
	{
		if(isActive())
			return;
		super.activate();
		try
		{
         // Uses the same check as LeaderBoardStep: with production.ini the LeaderBoard key under
         // Wizard decides, and it defaults to enabled.
         if(!drill.isLeaderBoardEnabled()) {
              JOptionPane.showMessageDialog
              (getContext().getFrame(),
              "The Leader Board feature has been disabled \n" +
              "for this production by the drill designer or director.",
              "Leader Board Disabled",
              JOptionPane.INFORMATION_MESSAGE);
              deactivate();
              refresh();
			  // Returning here keeps the panel from being built after the step has already
			  // deactivated.
			  return;
		   }			
		
			String production = getContext().getProduction().getName();
			printLeader = new LeaderPrintPanel(drill, production);
			printLeader.applyTheme(getSession().getMainPanel());
			WindowPanel sequence = getSequence();
			sequence.raiseCurtain();
			sequence.setContent(printLeader);
			printLeader.showPanel();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			deactivate();
			refresh();
		}
	}

	@Override
	public synchronized void deactivate()
	{
		if(!isActive())
			return;
		// The panel is removed and released before super.deactivate runs.
		getSequence().removeContent(printLeader);
		printLeader = null;
		super.deactivate();
	}
}
