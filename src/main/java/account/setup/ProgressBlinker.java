/*
 * Blinks one of the panel's status rows between red and the panel's text colour with a repeating
 * 250 ms Swing timer. startBlink picks the row and starts the timer, and the first tick resets and
 * disables every earlier row. stopBlink only sets a flag, so the row is restored and the timer
 * stopped on the next tick.
 */
package account.setup;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

class ProgressBlinker implements ActionListener {
	private Timer timer;
	private int blinkIndex;
	private boolean firstTick;
	private boolean stopRequested;
	final LeaderBoardPanel panel;
	
	public ProgressBlinker(LeaderBoardPanel panel) {
		this.panel=panel;
		blinkIndex = -1;
		firstTick=true;
		stopRequested=false;
		timer = new Timer(0, this);
		timer.setDelay(1000/4);
		timer.setRepeats(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (stopRequested) 
		{ 
			if (blinkIndex!=-1)
			{
				panel.statusRows[blinkIndex].setForeground(panel.textColor);
			}
			blinkIndex=-1; 
			timer.stop(); stopRequested=false;
			return;
		}
		if (firstTick)
		{
			firstTick=false;
			for (int i=0;i<blinkIndex;i++)
			{
				// Reset earlier rows to the text colour and disable them.
				panel.statusRows[i].setForeground(panel.textColor);
				panel.statusRows[i].setEnabled(false);
			}
		}
		JComponent thisRow = panel.statusRows[blinkIndex];
		// Colours are compared by reference to textColor, so the toggle depends on the exact
		// object set by applyColorScheme.
		if (thisRow.getForeground()==panel.textColor)
		{
			thisRow.setForeground(Color.red);
		} else {
			thisRow.setForeground(panel.textColor);
		}		
	}
	
	final void startBlink(int index) {
		blinkIndex=index;
		firstTick=true;
		timer.start();
	}
	
	final void stopBlink() {
		stopRequested=true;
	}
}
