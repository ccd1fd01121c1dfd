package activity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * When the delay has elapsed, this listener tells the page to move on.
 */
class DelayTimerListener implements ActionListener {
  /**
   * Forwards each timer tick to the page, where onTimeout deactivates it and moves on.
   */
  final DelayPage page;

  DelayTimerListener(DelayPage page) {
    this.page = page;
  }
  public void actionPerformed(ActionEvent e) {
    page.onTimeout();
  }
}
