/*
 * Handles range button clicks by calling ControlPanel.updateRangeState, which enables or disables
 * the range selectors.
 */
package app.perspective;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RangeListener implements ActionListener
{
    final ControlPanel panel;
    
    RangeListener(ControlPanel panel){this.panel = panel;}
    
    public void actionPerformed(ActionEvent e)
    {
        panel.updateRangeState();
    }

}
