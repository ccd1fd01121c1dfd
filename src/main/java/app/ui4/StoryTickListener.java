/*
 * Each tick of StoryPanel's type timer advances the scrolling title by one character through
 * typeNextChar.
 */
package app.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StoryTickListener implements ActionListener {
  final StoryPanel owner;
  
  StoryTickListener(StoryPanel owner_) {
    owner = owner_;
  }

  public void actionPerformed(ActionEvent e) {
    owner.typeNextChar();
  }
}
