/*
 * Holds the values of one hyperlink request for a PictureViewer: a URL, a title, two screen points
 * and an ActionListener, all set in the constructor.
 */
package ui;

import java.awt.Point;
import java.awt.event.ActionListener;
import java.net.URL;

public class HyperlinkRequest {
final PictureViewer owner;
URL url;
String title;
Point location;
Point offset;
ActionListener listener;
public HyperlinkRequest(PictureViewer owner, URL url, String title, Point location, Point offset, ActionListener listener) {
   this.owner = owner;
   this.url = url;
   this.title = title;
   this.location = location;
   this.offset = offset;
   this.listener = listener;
}

}
