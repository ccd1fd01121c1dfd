package app.ui4;

import app.SequencerEvent;
import app.SequencerListener;

/**
 * Applies a new skin to the logo.
 */
class LogoPageListener extends SequencerListener {
  final LogoPanel owner;
  
  LogoPageListener(LogoPanel owner_) {
    owner = owner_;
  }

  @Override
  public void onTick(SequencerEvent e) {
    owner.loadLogo(e.getPlayer());
  }
}
