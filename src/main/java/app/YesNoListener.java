/*
 * Handles a yes/no answer, ignoring case: yes posts "MicCheck" to the peak monitor, and no passes
 * the saved microphone index to lineAt and reopens the saved microphone.
 */
package app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YesNoListener implements ActionListener {
  final MicrophoneController owner;

  YesNoListener(MicrophoneController owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent arg0) {

    if (arg0.getActionCommand().equalsIgnoreCase("yes")) {
      owner.context.getPeakMonitor().notifyText("MicCheck");
    }
    if (arg0.getActionCommand().equalsIgnoreCase("no")) {
      owner.lineAt(owner.getSavedMicIndex());
      owner.openSavedMicrophone();
    }
  }
}
