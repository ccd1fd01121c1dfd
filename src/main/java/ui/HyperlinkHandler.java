/*
 * Forwards each hyperlink event from the editor pane to the panel's handleHyperlink method.
 */
package ui;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class HyperlinkHandler implements HyperlinkListener {
	final HtmlPanel panel;
	
	HyperlinkHandler(HtmlPanel panel) {
		this.panel = panel;
	}
	
	public void hyperlinkUpdate(HyperlinkEvent e) {
		panel.handleHyperlink(e);
	}
}
