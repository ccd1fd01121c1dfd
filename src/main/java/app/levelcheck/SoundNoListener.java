/*
 * Sends clicks on the speaker test's sound "No" button to SpeakerTestPanel.onSoundNo.
 */
package app.levelcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SoundNoListener implements ActionListener {
  final SpeakerTestPanel panel;

  SoundNoListener(SpeakerTestPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent event) {
    panel.onSoundNo(event);
  }
}
