/*
 * Forwards each action event from the solo line check box to SpeakerPanel.forwardSoloAction and on
 * to the shared controls listener.
 */
package app.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SoloActionListener implements ActionListener
{
    final SpeakerPanel panel;
    SoloActionListener(SpeakerPanel receiver)
    {
        panel = receiver;
    }
    public void actionPerformed(ActionEvent click)
    {
        panel.forwardSoloAction(click);
    }
}
