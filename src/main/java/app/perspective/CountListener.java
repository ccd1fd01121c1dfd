/*
 * Relays position slider change events to ControlPanel.onCountChanged, which updates the counter
 * display and the range selection.
 */
package app.perspective;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CountListener implements ChangeListener
{
    final ControlPanel panel;
    
    CountListener(ControlPanel panel){this.panel = panel;}
    
    public void stateChanged(ChangeEvent e)
    {
        panel.onCountChanged(e);
    }

}
