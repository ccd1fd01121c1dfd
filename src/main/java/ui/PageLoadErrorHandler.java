/*
 * Receives page-loader callbacks for the panel. A status event matching CODE_A6 with its flag set
 * starts the panel's loader thread; progress is ignored. Error events with the flag set are
 * ignored, and others show a dialog chosen by the event number: CODE_B5 and CODE_B4 get specific
 * messages, anything else shows the event's text.
 */
package ui;

import app.util.ControlEvent;
import app.util.DownloadListener;

class PageLoadErrorHandler extends DownloadListener {
	final HtmlPanel panel;
	
	PageLoadErrorHandler(HtmlPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void downloadStatus(ControlEvent event) {
		if(event.matchesCode(ControlEvent.CODE_A6)) {
			if(event.hasFlag()) panel.startLoading();	
		}
	}
	@Override
	public void downloadProgress(ControlEvent event) {}
	@Override
	public void downloadError(ControlEvent event) {
		if(event.hasFlag()) return;
		if(event.getNumber() == ControlEvent.CODE_B5) {
			panel.controller.getDataCache().showDefaultDialog("Unable to find server..." , 
					"Sorry, there is not a cached copy of this page on your computer.  It will be necessary " +
					"to connect to the internet to get the page." +
					"\n\nCheck your internet connection and try again.", 
					null);
		} else if(event.getNumber() == ControlEvent.CODE_B4) {
			panel.controller.getDataCache().showDefaultDialog("Unable to find page link...", 
					"This page link is missing online at\n" + event.getUrl(), null);
		} else {
			panel.controller.getDataCache().showDefaultDialog("Problem with page link...", 
					"There is a problem downloading this page.\n\n" + event.asString(), null);
		}
	}
}
