/*
 * On each sequencer detail event, sets the owning ToneControlPanel's display bar, sets its level
 * bar through the cue tracker, and plays a note when the primary value is nonzero.
 */
package app.ui3;

import app.SequencerEvent;
import app.SequencerListener;

class ProfileStatusListener extends SequencerListener {
	final ToneControlPanel panel;
	ProfileStatusListener(ToneControlPanel owner) {
		this.panel = owner;
	}
	@Override
	public void onDetail(SequencerEvent ev) {
		panel.displayBar.setValue(ev.getSecondaryValue());
		panel.levelBar.setValue(panel.session.getCueTracker().updateLevel(ev.getTertiaryValue()));
		if (ev.getPrimaryValue() != 0)
			panel.playNote(ev);
	}

}
