/*
 * Swing timer callback that, on each tick, has its scheduler dispatch the cues that have come due.
 */
package app.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TickListener implements ActionListener {
  final CueScheduler scheduler;

  TickListener(CueScheduler scheduler) {
    this.scheduler = scheduler;
  }

  public void actionPerformed(ActionEvent evt) {
    scheduler.dispatchDueCues();
  }
}
