/*
 * Calls the panel's startSlowedPlayback once on the Swing event thread, about one millisecond
 * after construction, through a non-repeating timer that the constructor starts.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

class DelayedInitializer implements ActionListener {
    private Timer timer;
    final AudioPlayerPanel window;

    public DelayedInitializer(AudioPlayerPanel audioPlayerPanel) {
        window = audioPlayerPanel;
        timer = new Timer(1, this);
        timer.setRepeats(false);
        timer.start();
    }

    public void actionPerformed(ActionEvent actionevent) {
        window.startSlowedPlayback();
        timer = null;
    }
}
