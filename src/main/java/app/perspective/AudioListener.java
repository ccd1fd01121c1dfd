/*
 * Relays audio button clicks to ControlPanel.forwardAction, which hands them unfiltered to the
 * panel's listener.
 */
package app.perspective;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AudioListener implements ActionListener
{
    final ControlPanel panel;
    
    AudioListener(ControlPanel panel){this.panel = panel;}
    
    public void actionPerformed(ActionEvent e)
    {
        panel.forwardAction(e);
    }

}
