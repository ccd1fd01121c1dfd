/*
 * Passes mouse clicks on the metronome check box to SpeakerPanel.onMetronomeClick, which turns
 * accompaniment off while the metronome is on.
 */
package app.ui4;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MetronomeMouseListener extends MouseAdapter
{
    final SpeakerPanel panel;
    MetronomeMouseListener(SpeakerPanel receiver)
    {
        panel = receiver;
    }
    public void mouseClicked(MouseEvent click)
    {
        panel.onMetronomeClick(click);
    }
}
