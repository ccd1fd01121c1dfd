/*
 * Shows a PerformerCoordPanel for the logged-on profile's name and the Drill3DStep named by the
 * mode, then runs promptEnhance. Exceptions during setup are printed and end the step.
 */
package app.drill2;

import activity.ActivityParams;
import app.zaldaza.PerformerCoordPanel;
import window.WindowPanel;

public class PrintCoordsStep extends FeaturePromptPlugin
{
	public static String TYPE = "3D_PRINT_COORDS";
	
	private PerformerCoordPanel printCoords = null;
	
	private Drill3DStep drill;
	
	public PrintCoordsStep(ActivityParams params)
	{
		super(params, TYPE);
		// If no step matches the mode, the activity aborts and drill stays null.
		this.drill = (Drill3DStep)getEngine().findStep(params.getMode());
		if(this.drill == null)
		{
			getContext().abortWithError("SIM_PRINT_COORDS does not have an associated drill file");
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

			printCoords = new PerformerCoordPanel(drill, getAccount().getSelectedItem().getName());
			printCoords.applyTheme(getSession().getMainPanel());
			WindowPanel sequence = getSequence();
			sequence.raiseCurtain();
			sequence.setContent(printCoords);
			printCoords.refreshPrintPanel();
			promptEnhance();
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
		// The panel is removed and released before super.deactivate, so a later activate builds a
		// new one.
		getSequence().removeContent(printCoords);
		printCoords = null;
		super.deactivate();
	}
}
