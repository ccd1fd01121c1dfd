package app.ui2;

import ui.beans.LayeredLabel;

/**
 * Presents the questions of a QUES step in the window: each cue, as it comes due, shows its label
 * followed by its texts (s0, s1) where it has them.
 */
public class QuestionPanel extends LayeredLabel implements CueListener {
  public void onCue(PlaybackCue cue) {
    // A null text adds nothing, so no stray space appears: label "Q1" with s0 "Why?" and no s1
    // gives "Q1 Why?".
    setText(cue.label + (cue.firstText == null ? "" : " " + cue.firstText)
        + (cue.secondText == null ? "" : " " + cue.secondText));
  }
}
