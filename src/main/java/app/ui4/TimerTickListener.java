/*
 * Advances the owning TimerPanel's countdown by one second each time the timer fires.
 */
package app.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimerTickListener implements ActionListener {
  final TimerPanel owner;
  
  TimerTickListener(TimerPanel owner_) {
    owner = owner_;
  }

  public void actionPerformed(ActionEvent e) {
    owner.tick();
  }
}
