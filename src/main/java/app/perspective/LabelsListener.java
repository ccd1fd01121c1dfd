/*
 * Relays labels button clicks to ControlPanel.onTransportAction, which re-sends them unless a
 * programmatic update is in progress.
 */
package app.perspective;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LabelsListener implements ActionListener
{
    final ControlPanel panel;
    
    LabelsListener(ControlPanel panel){this.panel = panel;}
    
    public void actionPerformed(ActionEvent e)
    {
        panel.onTransportAction(e);
    }

}
