/*
 * Adapts the Swing poll timer: each firing, every 50 ms while playback runs, makes the controller
 * poll the sequencer position.
 */
package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PollTimerListener implements ActionListener {
  final PlaybackController controller;

  PollTimerListener(PlaybackController controller) {
    this.controller = controller;
  }

  public void actionPerformed(ActionEvent e) {
    controller.pollPosition();
  }
}
