/*
 * Relays each change event it receives, as is, to the owning ToneControlPanel's
 * onMetronomeVolumeChanged handler.
 */
package app.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChangeHandler implements ChangeListener {

	final ToneControlPanel panel;

	ChangeHandler(ToneControlPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void stateChanged(ChangeEvent ev) {
		panel.onMetronomeVolumeChanged(ev);
	}

}
