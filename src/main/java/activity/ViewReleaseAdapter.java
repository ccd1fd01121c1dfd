package activity;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ViewReleaseAdapter
  extends MouseAdapter
{
	final TempoCommand owner;

	ViewReleaseAdapter(TempoCommand value)
	{
		owner = value;
	}

/**
 * Invoked when a mouse button has been released on a component.
 */
public void mouseReleased(MouseEvent e)
{
	// The tempo is applied only on release, not during the drag.
	owner.getSession().setTempo(owner.tempoPanel.getFraction());
}
}
