/*
 * Shows a PrintPanel over the Drill3DStep named by the mode and runs promptEnhance after the print
 * page is shown. Exceptions during setup are printed and end the step.
 */
package app.drill2;

import activity.ActivityParams;
import app.zaldaza.PrintPanel;
import window.WindowPanel;

public class PrintThumbsStep extends FeaturePromptPlugin
{
	public static String TYPE = "3D_PRINT_THUMBS";
	
	private PrintPanel printThumbs;
	
	private Drill3DStep drill;
	
	public PrintThumbsStep(ActivityParams params)
	{
		super(params, TYPE);
		// A missing drill step aborts the activity and leaves drill null.
		this.drill = (Drill3DStep)getEngine().findStep(params.getMode());
		if(this.drill == null)
		{
			getContext().abortWithError("3D_PRINT_THUMBS does not have an associated drill file");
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
			printThumbs = new PrintPanel(getContext().getFrame(), drill);
			printThumbs.applyTheme(getSession().getMainPanel());
			WindowPanel sequence = getSequence();
			sequence.raiseCurtain();
			sequence.setContent(printThumbs);
			printThumbs.showPrintPage();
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
		// The reference is released so the next activation builds a new panel.
		getSequence().removeContent(printThumbs);
		printThumbs = null;
	    super.deactivate();
	}
}
