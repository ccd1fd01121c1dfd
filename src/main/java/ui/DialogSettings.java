/*
 * Bundles the values for showing a dialog, which are a primary and a fallback URL, a title, a
 * location, an origin point and an action listener, with the owning panel; the constructor only
 * stores them.
 */
package ui;

import java.awt.Point;
import java.awt.event.ActionListener;
import java.net.URL;

public class DialogSettings {
    URL url;
    URL fallbackUrl;
    String title;
    Point location;
    Point origin;
    ActionListener listener;
    final AudioPlayerPanel window;

    public DialogSettings(AudioPlayerPanel audioPlayerPanel, URL url,
        URL fallbackURL, String title, Point location, Point origin,
        ActionListener listener) {
        window = audioPlayerPanel;
        this.url = url;
        this.fallbackUrl = fallbackURL;
        this.title = title;
        this.location = location;
        this.origin = origin;
        this.listener = listener;
    }
}
