/*
 * Forwards each worker tick to StandaloneTuner.updateOpacity, which steps the fade.
 */
package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TunerTimerListener implements ActionListener {
  final StandaloneTuner controller;

  TunerTimerListener(StandaloneTuner controller) {
    this.controller = controller;
  }

  public void actionPerformed(ActionEvent arg0) {
    controller.updateOpacity();
  }
}
