package app.ui3;

import app.SequencerEvent;
import app.SequencerListener;

/**
 * Applies the current skin to the button on each sequencer tick, which the view sends when the
 * skin changes.
 */
class NavButtonListener extends SequencerListener {
	NavButton owner;
	NavButtonListener(NavButton owner) {
		this.owner = owner;
	}
	@Override
	public void onTick(SequencerEvent e) {
		owner.applyTheme(e.getPlayer());
	}	
}
