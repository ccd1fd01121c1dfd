/*
 * Forwards each action event, such as the Print button's clicks, to the print panel's
 * onPrintClicked handler unchanged.
 */
package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintListener implements ActionListener
{
	final PerformancePrintPanel panel;

	PrintListener(PerformancePrintPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.onPrintClicked( e );
	}
}
