/*
 * Passes mouse clicks on the solo line check box to SpeakerPanel.onSoloClick, which turns
 * accompaniment off while the solo line is on.
 */
package app.ui4;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SoloMouseListener extends MouseAdapter
{
    final SpeakerPanel panel;
    SoloMouseListener(SpeakerPanel receiver)
    {
        panel = receiver;
    }
    public void mouseClicked(MouseEvent click)
    {
        panel.onSoloClick(click);
    }
}
