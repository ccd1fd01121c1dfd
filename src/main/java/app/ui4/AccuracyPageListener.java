/*
 * Passes the skin carried by each sequencer tick to the owning AccuracyPanel so it re-skins
 * itself.
 */
package app.ui4;

import app.SequencerEvent;
import app.SequencerListener;

class AccuracyPageListener extends SequencerListener {
  final AccuracyPanel owner; 
  
  AccuracyPageListener(AccuracyPanel owner_) {
    owner = owner_;
  }
  
  @Override
  public void onTick(SequencerEvent e) {
    owner.applyTheme(e.getPlayer());
  }
}
