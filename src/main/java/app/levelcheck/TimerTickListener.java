/*
 * Turns each Swing Timer tick into a call to ToneQualityPanel.advanceCountdown, which drives the
 * countdown before playing.
 */
package app.levelcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimerTickListener implements ActionListener {
  final ToneQualityPanel owner;

  TimerTickListener( ToneQualityPanel owner ) {
    this.owner = owner;
  }

  public void actionPerformed( ActionEvent ev ) {
    owner.advanceCountdown();
  }
}
