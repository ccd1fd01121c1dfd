/*
 * Swing timer callback for NavButton: each tick flips the button's blinkOn flag and repaints it,
 * which alternates the label colours.
 */
package app.ui3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BlinkTimerListener implements ActionListener {
	NavButton owner;
	BlinkTimerListener(NavButton owner) {
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent e) {
		owner.blinkOn = !owner.blinkOn;
		owner.repaint();
	}
}
