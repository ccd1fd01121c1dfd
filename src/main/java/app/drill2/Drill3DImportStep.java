/*
 * Shows a DrillManagerPanel in the sequence while the step is active and takes it down on
 * deactivate. Any exception while the panel is built or shown is printed, and the step then
 * deactivates and refreshes at once so the sequence moves on.
 */
package app.drill2;

import activity.ActivityParams;
import activity.CommandBase;
import app.perspective.DrillManagerPanel;
import window.WindowPanel;

public class Drill3DImportStep extends CommandBase
{
	public static String TYPE = "3D_IMPORT_DRILL";

	private DrillManagerPanel importer;

	public Drill3DImportStep(ActivityParams params)
	{
		super(params, TYPE);
	}

	@Override
	public synchronized void activate()
	{
		if(isActive())
			return;
		super.activate();
		try
		{
			importer = new DrillManagerPanel(getSession());
			WindowPanel sequence = getSequence();
			sequence.raiseCurtain();
			sequence.setContent(importer);
			importer.applyTheme(getSession().getMainPanel());
			importer.refresh();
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
		super.deactivate();
		// importer may be unset here if building the panel failed.
		if(importer != null)
		{
			getSequence().removeContent(importer);
			importer.onShow();
		}
		// The reference is cleared so that a later activate builds a new panel.
		importer = null;
	}
}
