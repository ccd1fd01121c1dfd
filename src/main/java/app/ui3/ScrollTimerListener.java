/*
 * Timer callback that scrolls a ScrollingPanel down 2 pixels on each tick and stops that panel's
 * timer once the scroll bar no longer moves.
 */
package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollBar;

class ScrollTimerListener implements ActionListener{
	final ScrollingPanel owner;

	ScrollTimerListener(ScrollingPanel host){
		this.owner = host;
	}//constructor
		
	public void actionPerformed(ActionEvent e){
		//move down 2 pixels
		JScrollBar scrollBar;
		int curLoc, newLoc;
		
		// Reads the panel's package-private scrollPane and scrollTimer fields directly.
		scrollBar = owner.scrollPane.getVerticalScrollBar();
		curLoc = scrollBar.getValue();
		scrollBar.setValue(curLoc + 2);
		newLoc = scrollBar.getValue();
		
		// JScrollBar clamps setValue at its upper limit, so an unchanged value means the bottom
		// has been reached.
		if (curLoc == newLoc){
		//must be at the end
			owner.scrollTimer.stop();
		}
		
	}//actionPerformed		
}//class
