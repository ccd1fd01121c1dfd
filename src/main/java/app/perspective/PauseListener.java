/*
 * Relays pause button clicks to ControlPanel.forwardAction, which passes them straight to the
 * panel's listener.
 */
package app.perspective;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PauseListener implements ActionListener
{
    final ControlPanel panel;
    
    PauseListener(ControlPanel panel){this.panel = panel;}
    
    public void actionPerformed(ActionEvent e)
    {
        panel.forwardAction(e);
    }

}
