/*
 * Listens for mouse motion on the editor pane; moved events trigger no action.
 */
package ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class MouseMotionHandler extends MouseMotionAdapter {
	final HtmlPanel panel;
	
	MouseMotionHandler(HtmlPanel panel) {
		this.panel = panel;
	}
	
	public void mouseMoved(MouseEvent e) {
	}
}
