/*
 * Forwards each action event from the metronome check box to SpeakerPanel.forwardMetronomeAction
 * and on to the shared controls listener.
 */
package app.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MetronomeActionListener implements ActionListener
{
    final SpeakerPanel panel;
    MetronomeActionListener(SpeakerPanel receiver)
    {
        panel = receiver;
    }
    public void actionPerformed(ActionEvent click)
    {
        panel.forwardMetronomeAction(click);
    }
}
