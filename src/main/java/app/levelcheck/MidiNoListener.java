/*
 * Sends clicks on the speaker test's MIDI "No" button to SpeakerTestPanel.onMidiNo.
 */
package app.levelcheck;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MidiNoListener implements ActionListener {
  final SpeakerTestPanel panel;

  MidiNoListener(SpeakerTestPanel panel) {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent event) {
    panel.onMidiNo(event);
  }
}
