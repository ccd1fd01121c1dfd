package app.perspective;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.media.Time;
import javax.swing.Timer;

/**
 * A timer object to control playback of a 3D drill.
 * Each tick advances the beat and measure of the owning player.
 */
class PlaybackTimer implements ActionListener {

    private Timer timer;
    private int delayMillis;
    private boolean stopped;   // set once playback is stopped
    private boolean advancing; // true when the current tick advances the beat
    private boolean busy;      // guards against overlapping ticks
    private Time lastTime;     // media time of the next step

    // reference to the owning player
    final DrillPlayer owner;

    public PlaybackTimer(DrillPlayer dp) {
        owner = dp;
        delayMillis = 500;
        stopped = false;
        advancing = false;
        busy = false;

        // swing timer to tick through beats
        timer = new Timer(0, this);
    }

    /**
     * Advances the beat and measure on each timer tick.
     */
    public void actionPerformed(ActionEvent evt) {

        if (!stopped && !busy) {
            busy = true;
            advancing = true;

            // check if the media player is started
            if ((owner.player != null) && owner.player.isStarted()) {

                // Media clock is running, lets see if there is any work to do
                if (owner.drill.getTimeline().isAtEnd()) {

                    // We've hit the end of the timeline, should stop running
                    stop();
                    // Stopping at the end of the timeline skips the beat advance, so advancing is
                    // cleared below.
                    owner.finish();
                    owner.resetDisplay();
                    owner.setPosition(0, 0);
                    advancing = false;
                } else if (owner.player.getMediaTime().getSeconds() >= lastTime.getSeconds()) {

                    // Reached the next step, advance the last time field
                    lastTime = new Time(owner.drill.getTimeline().getLoopTime());
                } else {
                    // Media time has not reached the next step yet, so this tick leaves the beat
                    // unchanged.
                    advancing = false;
                }
            }

            // Without a media player advancing stays true, so every tick moves one beat.
            if (advancing) {
                owner.beat++;
                // Beats wrap into the range 0 to getBeats() - 1.
                if (owner.beat >= owner.drill.getBeats()) {
                    owner.beat = 0;
                }

                // Beat is 0 - starting a new measure
                if (owner.beat == 0) {
                    // start() sets beat to -1, so the first tick lands on beat 0 and moves measure
                    // from 0 to 1.
                    owner.measure++;
                }

                owner.notifyMeasure(owner.measure);
                owner.setPosition(owner.measure, owner.beat);

                // Stop after the last measure of the drill
                if (owner.measure >= owner.drill.getMeasures()) {
                    // When the measure count reaches getMeasures(), playback stops and the display
                    // returns to 0, 0.
                    stop();
                    owner.finish();
                    owner.resetDisplay();
                    owner.setPosition(0, 0);
                }

            }

            // Cleared after the tick's work, so a tick arriving while busy is set is dropped
            // rather than queued.
            busy = false;
        }

    }

    /**
     * Do the work necessary to start the drill.
     */
    final void start() {
        // Without a media player the timer delay follows the drill's beats.
        if (owner.player == null) {
            // Converts secondaryVersion as beats per minute into milliseconds per beat, then
            // divides by getBeats(). With 120 and 4 beats, 1000 / 120 * 60 = 500, and 500 / 4 =
            // 125 ms.
            delayMillis = new Double(1000.0 / owner.drill.secondaryVersion * 60.0).intValue();
            delayMillis /= owner.drill.getBeats();
        } else // With a media player, poll it every 10 ms.
        {
            owner.player.prefetch();
            // With a media player the timer only polls, and media time decides when a beat
            // advances.
            delayMillis = 10;
        }

        owner.measure = 0;
        lastTime = new Time(owner.drill.getTimeline().getStartTime());
        // Set to -1 so the first increment in actionPerformed gives beat 0.
        owner.beat = -1;

        // The timer was built with a delay of 0, so the delay must be set before it starts.
        timer.setDelay(delayMillis);
        timer.start();
        stopped = false;
    }

    /**
     * Stops the main timer and, if one is in use, the media player.
     */
    final void stop() {
        // mark playback as stopped
        stopped = true;

        // stop the swing timer
        timer.stop();


        if (owner.player != null) {
            owner.player.halt();
        }

        // reset the beat info
        owner.beat = -1;
        // Restores the constructor's default so a later start() without a player recomputes the
        // delay.
        delayMillis = 500;
        owner.startButton.setText("Start");
    }

    /**
     *  Returns truth value of whether or not timer is running
     */
    final boolean isRunning() {
        return timer.isRunning();
    }
}
