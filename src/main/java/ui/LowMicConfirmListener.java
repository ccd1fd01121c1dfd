/*
 * Answers a low-microphone question: only a "yes" command, in any letter case, sends the
 * "LowMicCheck" text to the recorder's peak monitor.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LowMicConfirmListener implements ActionListener {
    final RecorderPanel owner;

    LowMicConfirmListener(RecorderPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equalsIgnoreCase("yes"))
            owner.context.getPeakMonitor().notifyText("LowMicCheck");
    }
}
