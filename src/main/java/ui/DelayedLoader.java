/*
 * Keeps the panel and URL until its non-repeating timer fires on the Swing event thread, then
 * passes the URL to the panel's audio engine; creating the object is enough to schedule the load.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.Timer;

// loads the given URL into the audio engine one second after creation.
class DelayedLoader implements ActionListener {
    private Timer timer;
    private URL url;
    final AudioPlayerPanel window;

    public DelayedLoader(AudioPlayerPanel audioPlayerPanel, URL url) {
        window = audioPlayerPanel;
        timer = new Timer(1000, this);
        this.url = url;
        timer.setRepeats(false);
        timer.start();
        System.out.println("Waiting a little longer.");
    }

    public void actionPerformed(ActionEvent actionevent) {
        window.audioEngine.playUrl(url);
    }
}
