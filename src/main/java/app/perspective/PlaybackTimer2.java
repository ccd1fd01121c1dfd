/*
 * Drives animated playback for a PerspectiveView with a Swing timer, reading and writing the
 * view's package fields. startPlayback picks the tick delay and starts the timer, and stopPlayback
 * halts it. Each tick advances currentFrame; on wrapping to frame 0 it moves the player's count,
 * or clicks stop at the stop time. With audio selected and a media player present, ticks advance
 * only once the media time reaches the next sync time, which seekTo sets up by stepping the sync
 * info.
 */
package app.perspective;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.media.Time;
import javax.swing.Timer;

class PlaybackTimer2 implements ActionListener {
    private Timer timer; // animation timer
    private int delayMs; // time delay
    private boolean stopped; // true if playback timer has been stopped
    private boolean advance;
    private boolean busy;
    /**
     * Media time that the next frame waits for; it is set by seekTo, which startPlayback calls
     * before starting audio.
     */
    private Time lastTime;

    final PerspectiveView view;

    // constructor
    public PlaybackTimer2(PerspectiveView view) {
        this.view = view;
        delayMs = 500;
        stopped = false;
        advance = false;
        busy = false;
        timer = new Timer(0, this);
    }

    public void actionPerformed(ActionEvent ev) {
        // busy skips a tick while the previous one is still running, and stopped ignores ticks
        // after stopPlayback.
        if (stopped || busy) {
            return;
        }
        if (view.playing) {
            return;
        }
        busy = true;
        advance = true;

        // if audio is selected, only advance once the media time reaches the next sync time
        if (view.player.isAudioSelected()) {
            if (view.controller == null) {
                advance = true;
            } else {
                if (view.controller.isPlaying()) {
                    // Once the media time reaches lastTime, the frame advances and lastTime moves
                    // to the next sync time; a media player that is not playing does not hold
                    // frames back.
                    if (view.controller.getMediaTime().getSeconds() >= lastTime.getSeconds()) {
                        lastTime = new Time(view.viewer.getSyncInfo().nextInterpolated());
                    } else {
                        advance = false;
                    }
                }
            }
        }

        if (advance) {
            view.currentFrame++;
            // Frames wrap to 0 after the last cached frame, so with 4 cached frames the sequence
            // is 0, 1, 2, 3, 0.
            if (view.currentFrame >= view.viewer.getCachedCount()) {
                view.currentFrame = 0;
            }
            if (view.currentFrame == 0) {
                /* Auto-advance current selection */
                if ((view.player.getCount() + 1) >= view.player.getStopTime()) {
                    view.player.clickStop();
                    /* if we're repeating, restart */
                    if (view.player.isRepeatSelected()) {
                        view.player.clickPlay();
                    }
                } else {
                    view.player.moveCount(1, true);
                }
            }
            view.updateViewport(view.player.getCount(), view.currentFrame);
        }

        busy = false;
    }

    final void startPlayback(int startTime) {
        if (view.player.isAudioSelected() && view.controller != null) {
            seekTo(startTime);
            view.controller.start();
            // With audio, the timer polls every 10 ms and the media time sets the pace.
            delayMs = 10;
        } else {
            // set animation speed here
            double x = 1000. / ((double) view.viewer.secondaryVersion) * 60.;
            delayMs = ((Double) x).intValue();
            delayMs /= view.viewer.getCachedCount();
        }

        timer.setDelay(delayMs);
        timer.start();
        stopped = false;
        view.playbackActive = true;
    }

    final void stopPlayback() {
        stopped = true;
        timer.stop();
        if (view.controller != null) {
            view.controller.pause();
        }
        view.currentFrame = -1;
        delayMs = 500;
        view.playbackActive = false;
    }

    public void seekTo(int pos) {
        if (view.controller==null) return;

        view.currentFrame = -1;
        // Rewinds the sync info and steps it pos times, so d is the sync time for count pos;
        // position 0 seeks to media time 0 instead of the rewind value.
        double d = view.viewer.getSyncInfo().rewind();
        for (int i = 0; i < pos; i++) {
            d = view.viewer.getSyncInfo().nextInterpolated();
        }
        lastTime = new Time(d);
        Time jmfTime;
        if (pos == 0) {
            jmfTime = new Time(0.0);
        } else {
            jmfTime = new Time(d);
        }
        view.controller.setMediaTime(jmfTime);
    }
}
