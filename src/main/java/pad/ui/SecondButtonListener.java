package pad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the second button's clicks to the panel's step handling.
 */
class SecondButtonListener implements ActionListener
{
    final PadTestPanel panel;

    SecondButtonListener(PadTestPanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        panel.onSecondButton(e);
    }

}
