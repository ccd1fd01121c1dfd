/*
 * Relays change events from the range-start selector, stopRangeBox, to
 * ControlPanel.onStartRangeChanged, which then realigns the end selector.
 */
package app.perspective;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class StartRangeListener implements ChangeListener
{
    final ControlPanel panel;
    
    StartRangeListener(ControlPanel panel){this.panel = panel;}
    
    public void stateChanged(ChangeEvent e)
    {
        panel.onStartRangeChanged(e);
    }

}
