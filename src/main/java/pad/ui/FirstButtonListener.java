package pad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the first button's clicks to the panel's step handling.
 */
class FirstButtonListener implements ActionListener
{
    final PadTestPanel panel;

    FirstButtonListener(PadTestPanel panel)
    {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        panel.onFirstButton(e);
    }

}
