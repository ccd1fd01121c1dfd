/*
 * Keeps a PlaybackCursor in step with the component it watches: hiding or showing the component
 * hides or shows the cursor, and moving or resizing it recomputes the cursor's origin in root-pane
 * coordinates.
 */
package app.ui3;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

class CursorComponentListener implements ComponentListener {

	final PlaybackCursor cursor; 
	
	CursorComponentListener(PlaybackCursor cursor){
		this.cursor = cursor; 
	}
	
	public void componentHidden(ComponentEvent e){
		cursor.setVisible(false);
	}
	
	public void componentMoved(ComponentEvent e){
		cursor.updateOrigin();
	}
	
	public void componentResized(ComponentEvent e){
		cursor.updateOrigin();
	}

	public void componentShown(ComponentEvent e){
		cursor.setVisible(true);
	}
	
}
