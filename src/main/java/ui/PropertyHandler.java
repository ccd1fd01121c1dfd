/*
 * Forwards property changes from the editor pane to the panel, which reloads on a page change.
 */
package ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyHandler implements PropertyChangeListener {
	final HtmlPanel panel;
	
	PropertyHandler(HtmlPanel panel) {
		this.panel = panel;
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
		panel.handlePropertyChange(evt);
	}
}
