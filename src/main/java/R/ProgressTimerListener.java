package R;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Timer listener that updates the progress of a WaveFilePlayer.
 */
class ProgressTimerListener implements ActionListener 
{
	// The WaveFilePlayer that owns this listener.
	final WaveFilePlayer player;

	ProgressTimerListener(WaveFilePlayer player) 
	{
		// Holds the player so each timer tick can call updateProgress on it.
		this.player = player;

	} // ProgressTimerListener

	public void actionPerformed(ActionEvent e) 
	{
		// Called on every tick of the player's 35 ms timer.
		player.updateProgress();
	}

} // class ProgressTimerListener
