/*
 * Wraps the HTML kit's view factory so each image view it creates is replaced by a CachedImageView
 * for the panel; other views pass through unchanged.
 */
package ui;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.ImageView;

class ImageViewFactory implements ViewFactory {
	ViewFactory delegate;
	final HtmlPanel panel;
	
	ImageViewFactory(HtmlPanel panel, ViewFactory delegate) {
		this.panel = panel;
		this.delegate = delegate;
	}
	
	public View create(Element elem) {
		View view = delegate.create(elem);
		if (null != view && view instanceof ImageView) {
			ImageView real = (ImageView) view;
			view = new CachedImageView(panel, real);
		}
		return view;
	}
}
