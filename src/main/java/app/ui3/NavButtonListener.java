package app.ui3;

import app.SequencerEvent;
import app.SequencerListener;

/**
 * Keeps the button's blinking in step with the player state on each sequencer tick.
 */
class NavButtonListener extends SequencerListener {
	NavButton owner;
	NavButtonListener(NavButton owner) {
		this.owner = owner;
	}
	@Override
	public void onTick(SequencerEvent e) {
		owner.setBlinking(e.getPlayer());
	}	
}
