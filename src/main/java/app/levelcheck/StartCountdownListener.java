/*
 * Forwards each countdown-timer tick to the panel's onCountdownTick, which fills the countdown bar
 * and then starts recording.
 */
package app.levelcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartCountdownListener implements ActionListener
{
	final RecordLevelPanel panel;

	StartCountdownListener(RecordLevelPanel panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		panel.onCountdownTick();
	}
}
