/*
 * Relays play button clicks to ControlPanel.forwardAction, which passes them straight to the
 * panel's listener.
 */
package app.perspective;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PlayListener implements ActionListener
{
    final ControlPanel panel;
    
    PlayListener(ControlPanel panel){this.panel = panel;}
    
    public void actionPerformed(ActionEvent e)
    {
        panel.forwardAction(e);
    }

}
