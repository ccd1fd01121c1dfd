/*
 * Calls the tempo command's onRefresh whenever the component this adapter listens to is resized.
 */
package activity;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ViewResizeAdapter
  extends ComponentAdapter
{
	final TempoCommand owner;

	ViewResizeAdapter(TempoCommand value)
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
