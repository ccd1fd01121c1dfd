/*
 * Relays stop button clicks to ControlPanel.forwardAction, which passes them straight to the
 * panel's listener.
 */
package app.perspective;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopListener implements ActionListener
{
    final ControlPanel panel;
    
    StopListener(ControlPanel panel){this.panel = panel;}
    
    public void actionPerformed(ActionEvent e)
    {
        panel.forwardAction(e);
    }

}
