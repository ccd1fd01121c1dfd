/*
 * Passes each press of a utility panel button to the module, which plays the click sound.
 */
package activity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UtilityActionListener
  implements ActionListener
{
	final UtilitiesModule owner;

	UtilityActionListener(UtilitiesModule value)
	{
		owner = value;
	}

	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent e)
	{
		owner.onUtilityClick(e);
	}
}
