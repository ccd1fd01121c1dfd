package activity;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class ViewDragAdapter
  extends MouseMotionAdapter
{
	final TempoCommand owner;

	ViewDragAdapter(TempoCommand value)
	{
		owner = value;
	}

/**
 * Invoked when a mouse button is pressed on a component and then    * dragged.  <code>MOUSE_DRAGGED</code> events will continue to be    * delivered to the component where the first originated until the mouse    * button is released (regardless of whether the mouse position is within    * the bounds of the component).    *    * @see #mouseDragged    */
public void mouseDragged(MouseEvent e)
{
	// Each drag step sends the panel value to the session as volume, so volume follows the pointer
	// continuously while tempo waits for release.
	owner.getSession().setVolume(owner.tempoPanel.getFraction());
}
}
