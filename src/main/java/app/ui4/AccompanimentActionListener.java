/*
 * Forwards each action event from the accompaniment check box to
 * SpeakerPanel.forwardAccompanimentAction, which hands it on to the sequencer's controls listener.
 */
package app.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AccompanimentActionListener implements ActionListener
{
    final SpeakerPanel panel;
    AccompanimentActionListener(SpeakerPanel receiver)
    {
        panel = receiver;
    }
    public void actionPerformed(ActionEvent click)
    {
        panel.forwardAccompanimentAction(click);
    }
}
