/*
 * Re-runs the utilities module's refresh whenever its panel is resized, which re-adds the panel to
 * the view.
 */
package activity;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class UtilityResizeAdapter
  extends ComponentAdapter
{
	final UtilitiesModule owner;

	UtilityResizeAdapter(UtilitiesModule value)
	{
		owner = value;
	}

/**
 * Invoked when the component's size changes.    */
public void componentResized(ComponentEvent e)
{
	owner.onRefresh();
}
}
