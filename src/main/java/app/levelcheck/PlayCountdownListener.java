/*
 * Forwards each play-timer tick to the panel, whose onPlayTick drains the countdown bar.
 */
package app.levelcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlayCountdownListener implements ActionListener
{
	final RecordLevelPanel panel;

	PlayCountdownListener(RecordLevelPanel panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		panel.onPlayTick();
	}
}
