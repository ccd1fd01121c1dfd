/*
 * Shows a personalised DrillBookPanel built from the Drill3DStep named by the mode and the
 * logged-on performer's name. It runs promptEnhance once the panel is shown.
 */
package app.drill2;

import javax.swing.JOptionPane;

import activity.ActivityParams;
import app.zaldaza.DrillBookPanel;
import window.WindowPanel;

public class PrintBookStep extends FeaturePromptPlugin
{
	public static String TYPE = "3D_PRINT_BOOK";

	private DrillBookPanel printBook;

	private Drill3DStep drill;
	
	public PrintBookStep(ActivityParams params)
	{
		super(params, TYPE);
		// A missing drill step aborts the activity and leaves drill null.
		this.drill = (Drill3DStep)getEngine().findStep(params.getMode());
		if(this.drill == null)
		{
			getContext().abortWithError("3D_PRINT_BOOK does not have an associated drill file");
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
			if(this.getAccount().getSelectedItem() == null) {
				JOptionPane.showMessageDialog(getContext().getFrame(),"No performer is logged on for printing a Personalized Drill Book.");
			}
			String performer = this.getAccount().getSelectedItem().getName();

			printBook = new DrillBookPanel(getSession(), this.drill, performer);
			printBook.applyTheme(getSession().getMainPanel());
			WindowPanel sequence = getSequence();
			sequence.raiseCurtain();
			sequence.setContent(printBook);
			printBook.refresh();
			promptEnhance();
		}
		catch(Exception e)
		{
			// The exception is printed, and the step then deactivates and refreshes so the
			// sequence moves on.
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
		getSequence().removeContent(printBook);

		printBook = null;
		
		super.deactivate();

	}
}
