/*
 * Editor pane that fetches pages through the panel's page loader when one is set.
 */
package ui;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JEditorPane;

class PanelEditorPane extends JEditorPane {
	final HtmlPanel panel;
	
	PanelEditorPane(HtmlPanel panel, HtmlPanel htmlPanel) {
		this.panel = panel;
		setEditable(false);
	}
	
	protected InputStream getStream(URL page) throws IOException { 
		panel.fallbackActive = false;
		if(panel.pageLoader==null) return super.getStream(page);
		URL cachableURL = panel.pageLoader.getCachedUrl(page);
		try {
			InputStream stream = super.getStream(page);
			// If the loader maps the page to another URL, content is read from that URL through
			// the controller's connection instead.
			return page.equals(cachableURL) ? stream
					: panel.controller.getTempoClock().openConnection(cachableURL).getInputStream();
		} catch(IOException io) {
			// fall back to the cached copy
			panel.fallbackActive = true;
			return super.getStream(cachableURL);
		}
	}
}
