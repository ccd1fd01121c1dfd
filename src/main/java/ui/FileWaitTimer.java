/*
 * The owner must call start; on each 100 ms tick on the Swing event thread, the timer counts down
 * its tick budget, checks that the file exists, then applies a readiness test chosen by
 * WindowUtils.useSizeCheck: either a minimum length or a rename round-trip. Once the file passes,
 * the timer is stopped and detached, and the play/pause and rewind buttons are shown. With
 * autoOpen set, playback starts, delayed by a DelayedLoader in size-check mode and started at once
 * otherwise.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Timer;

import app.util.FileUtil;
import app.util.WindowUtils;

// polls until the file exists and is ready, then shows the playback controls
// and optionally loads the file; gives up after the timeout.
class FileWaitTimer implements ActionListener {
    private int timeoutSeconds;
    private Timer timer;
    private String path;
    private boolean autoOpen;
    private long minSize;
    private int ticksLeft;
    final AudioPlayerPanel window;

    public FileWaitTimer(AudioPlayerPanel audioPlayerPanel, String path,
        long minSize, boolean autoOpen) {
        window = audioPlayerPanel;
        timeoutSeconds = 10;
        timer = new Timer(100, this);
        // At 100 ms a tick, 10 seconds gives 100 ticks; the check runs before the decrement, so
        // ticks see values 100 down to 0, about 101 checks, and the tick that sees -1 gives up.
        ticksLeft = timeoutSeconds * 10;
        this.path = path;
        this.autoOpen = autoOpen;
        this.minSize = minSize;
        timer.setRepeats(true);
    }

    public void actionPerformed(ActionEvent actionevent) {
        if (ticksLeft < 0) {
            stop();
            System.out.println("File not created within " + timeoutSeconds
                + " secs.");
            return;
        }
        ticksLeft--;

        if (!FileUtil.fileExists(path)) {
            return;
        }

        File file = new File(path);
        if (WindowUtils.useSizeCheck()) { // wait until the file reaches the expected size
            if (file.length() < minSize)
                return;
        } else { // rename the file back and forth instead of checking its size
            File tmp = new File(path + ".tmp");
            // If either rename fails, the tick ends here and the check repeats on the next tick
            // until the budget runs out.
            if (!file.renameTo(tmp))
                return;
            if (!tmp.renameTo(file))
                return;
        }
        stop();
        URL loadURL = null;
        try {
            loadURL = new URL("file", null, path);
        } catch (MalformedURLException malformedurlexception) {
            malformedurlexception.printStackTrace();
        }
        window.playPauseButton.setVisible(true);
        window.playPauseButton.setSelected(autoOpen);
        window.rewindButton.setVisible(true);
        if (autoOpen)
            if (WindowUtils.useSizeCheck()) {
                new DelayedLoader(window, loadURL);
            } else
                window.audioEngine.playUrl(loadURL);
    }

    public void start() {
        timer.start();
    }

    public void stop() {
        timer.stop();
        timer.removeActionListener(this);
    }
}
