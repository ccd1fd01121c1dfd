/*
 * Forwards each Swing timer tick to NoiseTestPanel.tick, which advances the noise test countdown.
 */
package app.levelcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TickListener implements ActionListener {
  final NoiseTestPanel panel;

  TickListener(NoiseTestPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent ev) {
    panel.tick();
  }
}
