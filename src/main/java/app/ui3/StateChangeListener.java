/*
 * Forwards every change event it receives, unchanged, to the owning ToneControlPanel's reference
 * volume handler.
 */
package app.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class StateChangeListener implements ChangeListener {
	final ToneControlPanel panel;

	StateChangeListener(ToneControlPanel panel) {
		this.panel = panel;
	}
	@Override
	public void stateChanged(ChangeEvent ev) {
		panel.onReferenceVolumeChanged(ev);
	}

}
