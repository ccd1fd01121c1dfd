/*
 * Timer callback for ThisScorePanel: each firing calls tick, which counts down and shows a random
 * number or the final score.
 */
package app.ui4;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CountdownListener implements ActionListener
{
    final ThisScorePanel panel;
    CountdownListener(ThisScorePanel receiver)
    {
        panel = receiver;
    }
    public void actionPerformed(ActionEvent click)
    {
        panel.tick();
    }
}
