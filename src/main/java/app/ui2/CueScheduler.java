/*
 * Plays back timed cues: a repeating Swing timer ticks every resolution milliseconds, each tick
 * finds the cues whose delay has elapsed since start, and each due cue is copied and queued on the
 * event thread for the listeners. Cues and listeners are added first, then start resets the
 * position and the clock. Stop only halts the timer, so a later start replays from the first cue.
 */
package app.ui2;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import activity.ActivityParams;

public class CueScheduler {
  private String name;

  private Vector cues = new Vector();

  private int lastIndex = -1;

  private long offset = -1;

  private int resolution = 50;

  Vector listeners = new Vector();

  private boolean paused = false;

  private long startTime = 0;

  private long totalPause = 0;

  private Timer timer = new Timer(resolution, new TickListener(this));

  public CueScheduler(ActivityParams params) {
    name = params.getMode();
    // The optional Resolution parameter replaces the 50 ms default tick interval.
    resolution = params.getInt("Resolution", resolution);
    timer.setDelay(resolution);
    timer.setRepeats(true);
  }

  private PlaybackCue cueAt(int i) {
    return (PlaybackCue) cues.elementAt(i);
  }

  // dispatches, in order, every cue after the last dispatched one whose delay has elapsed
  final void dispatchDueCues() {
    if (paused) {
      return;
    }
    int cueIndex = lastIndex + 1;
    long millis = System.currentTimeMillis() - totalPause - offset;
    boolean stop = false;
    // The scan stops at the first cue not yet due, so cues must be added in nondecreasing delay
    // order; with delays 0, 200, 100 at 150 ms only the first fires, and the 100 ms cue waits
    // until 200 ms passes.
    for (int i = cueIndex; i < cues.size() && !stop; ++i) {
      PlaybackCue cue = cueAt(i);
      stop = cue.delay > millis;
      if (!stop) {
        scheduleDispatch(cue);
        lastIndex = i;
      }
    }
  }

  private void scheduleDispatch(PlaybackCue cue) {
    PlaybackCue tag = new PlaybackCue(cue);
    CueDispatcher dispatcher = new CueDispatcher(this, tag);
    try {
      SwingUtilities.invokeLater(dispatcher);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void addCue(ActivityParams log) {
    cues.addElement(new PlaybackCue(this, log));
  }

  public void addListener(CueListener listener) {
    listeners.addElement(listener);
  }

  /**
   * Starts playback from the first cue; each cue comes due its delay after this call.
   */
  public void start() {
    lastIndex = -1;
    totalPause = 0;
    paused = false;
    offset = System.currentTimeMillis();
    timer.start();
  }

  public void stop() {
    timer.stop();
  }
}
