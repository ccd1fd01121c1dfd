package app.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Triggers an update of the title holder's slide position
 * on a timer event when it is slid in or out.
 */
class SlideListener implements ActionListener {
  final StoryPanel owner;
  
  SlideListener(StoryPanel owner_) {
    owner = owner_;
  }

  public void actionPerformed(ActionEvent e) {
    owner.slideStep();
  }
}
