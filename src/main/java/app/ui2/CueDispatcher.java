/*
 * Runnable queued on the Swing event thread that hands one cue to every listener registered on its
 * scheduler, in registration order.
 */
package app.ui2;

class CueDispatcher implements Runnable {
  final CueScheduler scheduler;
  private final PlaybackCue cue;

  CueDispatcher(CueScheduler scheduler, PlaybackCue cue) {
    this.scheduler = scheduler;
    this.cue = cue;
  }

  @Override
  public void run() {
    for (int i = 0; i < scheduler.listeners.size(); ++i) {
      CueListener l = (CueListener) scheduler.listeners.elementAt(i);
      l.onCue(cue);
    }
  }
}
