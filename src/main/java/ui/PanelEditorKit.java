/*
 * HTML editor kit that turns off automatic form submission for each new document and builds views
 * through ImageViewFactory, so images go through the panel's cache lookup.
 */
package ui;

import javax.swing.text.Document;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

class PanelEditorKit extends HTMLEditorKit {
	final HtmlPanel panel;
	
	PanelEditorKit(HtmlPanel panel) {
		this.panel = panel;
	}
	
	/*
	 * Overridden simply to turn off form submission.
	 */
	public Document createDefaultDocument() {
		this.setAutoFormSubmission(false);
		return (HTMLDocument)super.createDefaultDocument();

	}
	
	public ViewFactory getViewFactory() {
		return new ImageViewFactory(panel, super.getViewFactory());
	}
}
