/*
 * Reacts only to mouse clicks, handing each click event to the owning ToneControlPanel's reference
 * click handler.
 */
package app.ui3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickListener extends MouseAdapter {
	final ToneControlPanel panel;
	ClickListener(ToneControlPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseClicked(MouseEvent ev) {
		panel.onReferenceClick(ev);
	}

}
