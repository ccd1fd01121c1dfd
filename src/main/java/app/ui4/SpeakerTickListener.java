/*
 * Timer callback for SpeakerPanel: each 500 ms firing calls toggleActive to flash the active check
 * boxes.
 */
package app.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SpeakerTickListener implements ActionListener
{
    final SpeakerPanel panel;
    SpeakerTickListener(SpeakerPanel receiver)
    {
        panel = receiver;
    }
    public void actionPerformed(ActionEvent tick)
    {
        panel.toggleActive();
    }
}
