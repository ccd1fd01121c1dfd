/*
 * Counts sequencer start events whose pitch level is above zero, raising the noise panel's level
 * meter by one for each.
 */
package app.levelcheck;

import app.SequencerEvent;
import app.SequencerListener;

class NoiseLevelListener extends SequencerListener {
  final NoiseTestPanel panel;

  NoiseLevelListener(NoiseTestPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onStart(SequencerEvent event) {
    if(event.getPitch().getLevel() > 0.0)
      panel.levelMeter.setValue(++panel.progressCount);
  }
}
