/*
 * Image view that, when a page loader exists and no fallback is active, swaps each image URL for
 * the loader's cached URL.
 */
package ui;

import java.net.URL;

import javax.swing.text.html.ImageView;

class CachedImageView extends ImageView {
	final HtmlPanel panel;

	public CachedImageView(HtmlPanel panel, ImageView view) {
		super(view.getElement());
		this.panel = panel;
	}
	
	public URL getImageURL(){
		URL url = super.getImageURL();
		if(panel.pageLoader==null) return url;
		return panel.fallbackActive ? url : panel.pageLoader.getCachedUrl(url);
	}
}
