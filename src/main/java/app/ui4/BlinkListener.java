/*
 * Calls toggleHighlight on the owning StoryPanel each time its timer fires, which flips the title
 * color.
 */
package app.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Trigger text flasher on a timer.
 */
class BlinkListener implements ActionListener {
  final StoryPanel owner;
  
  BlinkListener(StoryPanel owner_) {
    owner = owner_;
  }

  public void actionPerformed(ActionEvent e) {
    owner.toggleHighlight();
  }
}
