/*
 * Each tick of the text module's flash timer calls toggleColor, which swaps its text between white
 * and its set color.
 */
package activity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FlashTimerListener
  implements ActionListener
{
	final TextModule owner;

	FlashTimerListener(TextModule value)
	{
		owner = value;
	}

	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent e)
	{
		owner.toggleColor();
	}
}
