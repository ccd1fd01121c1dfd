/*
 * Passes each change event it receives on to the owning ToneControlPanel's tempo handler,
 * unchanged.
 */
package app.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChangeDelegate implements ChangeListener {
	final ToneControlPanel panel;
	
	ChangeDelegate(ToneControlPanel owner) {
		this.panel = owner;
	}

	@Override
	public void stateChanged(ChangeEvent ev) {
		panel.onTempoChanged(ev);
	}

}
