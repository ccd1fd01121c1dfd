/*
 * Relays zoom slider changes to ControlPanel.onZoomChanged, which reports drag steps and settled
 * values as separate commands.
 */
package app.perspective;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ZoomListener implements ChangeListener
{
    final ControlPanel panel;
    
    ZoomListener(ControlPanel panel){this.panel = panel;}
    
    public void stateChanged(ChangeEvent e)
    {
        panel.onZoomChanged(e);
    }

}
