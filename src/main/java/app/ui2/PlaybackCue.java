/*
 * One timed cue: a delay in milliseconds after playback start, a label, and up to two integer and
 * two text parameters for listeners.
 */
package app.ui2;

import activity.ActivityParams;

public class PlaybackCue {
  public CueScheduler scheduler;
  int delay;

  public String label;
  public int firstParam;
  public int secondParam;
  public String firstText;
  public String secondText;

  public PlaybackCue(CueScheduler scheduler, ActivityParams log) {
    this.scheduler = scheduler;
    String s = log.getMode();
    // The mode string is "delay:label", so "1500:fade" gives delay 1500 and label "fade"; a string
    // without a colon or with a non-numeric delay throws.
    int n = s.indexOf(":");
    delay = Integer.parseInt(s.substring(0, n));
    label = s.substring(n + 1);
    // Missing integer parameters become -1 and missing text becomes null.
    firstParam = log.getInt("p0", -1);
    secondParam = log.getInt("p1", -1);
    firstText = log.getString("s0", (String) null);
    secondText = log.getString("s1", (String) null);
  }

  public PlaybackCue(PlaybackCue cue) {
    scheduler = cue.scheduler;
    delay = cue.delay;
    label = cue.label;
    firstParam = cue.firstParam;
    secondParam = cue.secondParam;
    firstText = cue.firstText;
    secondText = cue.secondText;
  }
}
