package app.ui4;

import app.SequencerEvent;
import app.SequencerListener;

/**
 * Applies a new skin to the title panel.
 */
class StoryPageListener extends SequencerListener {
  final StoryPanel owner;
  
  StoryPageListener(StoryPanel owner_) {
    owner = owner_;
  }
  
  @Override
  public void onTick(SequencerEvent e) {
    owner.applyTheme(e.getPlayer());
  }
}
