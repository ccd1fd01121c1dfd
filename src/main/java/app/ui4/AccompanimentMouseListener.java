/*
 * Passes each mouse click on the accompaniment check box to SpeakerPanel.onAccompanimentClick,
 * which switches the solo and metronome boxes to match.
 */
package app.ui4;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class AccompanimentMouseListener extends MouseAdapter
{
    final SpeakerPanel panel;
    AccompanimentMouseListener(SpeakerPanel receiver)
    {
        panel = receiver;
    }
    public void mouseClicked(MouseEvent click)
    {
        panel.onAccompanimentClick(click);
    }
}
