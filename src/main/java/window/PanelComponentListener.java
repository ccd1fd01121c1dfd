package window;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * When the window panel is resized, the active steps of its director refresh themselves.
 */
class PanelComponentListener extends ComponentAdapter
{
	final WindowPanel panel;

	PanelComponentListener(WindowPanel panel)
	{
		this.panel = panel;
	}

	public void componentResized(ComponentEvent event)
	{
		// A resize that comes before the panel has a frame does nothing.
		if (panel.frame != null)
		{
			panel.frame.updateSteps();
		}
	}
}
