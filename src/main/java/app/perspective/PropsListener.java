/*
 * Relays props button clicks to ControlPanel.onTransportAction, which re-sends them unless a
 * programmatic update is in progress.
 */
package app.perspective;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PropsListener implements ActionListener
{
    final ControlPanel panel;
    
    PropsListener(ControlPanel panel){this.panel = panel;}
    
    public void actionPerformed(ActionEvent e)
    {
        panel.onTransportAction(e);
    }

}
