/*
 * Relays change events from the range-end selector, startRangeBox, to
 * ControlPanel.onStopRangeChanged, which keeps the end at or after the start.
 */
package app.perspective;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class StopRangeListener implements ChangeListener
{
    final ControlPanel panel;
    
    StopRangeListener(ControlPanel panel){this.panel = panel;}
    
    public void stateChanged(ChangeEvent e)
    {
        panel.onStopRangeChanged(e);
    }

}
