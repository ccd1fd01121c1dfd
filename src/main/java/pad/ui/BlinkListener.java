package pad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Timer callback for the title blink; one tick is one colour flip.
 */
class BlinkListener implements ActionListener
{
    final PadInfoPanel panel;

    BlinkListener(PadInfoPanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        panel.blink();
    }

}
