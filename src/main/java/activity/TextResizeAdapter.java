/*
 * Re-runs the text module's refresh whenever its label is resized, so the font size follows the
 * view height.
 */
package activity;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class TextResizeAdapter
  extends ComponentAdapter
{
	final TextModule owner;

	TextResizeAdapter(TextModule value)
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
