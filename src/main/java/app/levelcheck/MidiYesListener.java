/*
 * Sends clicks on the speaker test's MIDI "Yes" button to SpeakerTestPanel.onMidiYes, which
 * reports a pass.
 */
package app.levelcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MidiYesListener implements ActionListener {
  final SpeakerTestPanel panel;

  MidiYesListener(SpeakerTestPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent event) {
    panel.onMidiYes(event);
  }
}
