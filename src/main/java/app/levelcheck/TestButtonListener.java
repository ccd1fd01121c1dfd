/*
 * Routes clicks on the panel's action button to onButtonClick, which branches on the button's
 * current text.
 */
package app.levelcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TestButtonListener implements ActionListener
{
	final RecordLevelPanel panel;

	TestButtonListener(RecordLevelPanel panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent event)
	{
		panel.onButtonClick(event);
	}
}
