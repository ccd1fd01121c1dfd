/*
 * Callback the scheduler's dispatcher calls once for each cue that comes due.
 */
package app.ui2;

public interface CueListener {
  public void onCue(PlaybackCue cue);
}
