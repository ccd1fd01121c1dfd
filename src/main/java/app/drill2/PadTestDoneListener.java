/*
 * Ends the owning PadTestStep when the test panel sends PadTestPanel_done, compared without regard
 * to case.
 */
package app.drill2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PadTestDoneListener implements ActionListener
{
    final PadTestStep owner;
    
    PadTestDoneListener(PadTestStep owner)
    {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent e)
	{
		if(e.getActionCommand().equalsIgnoreCase("PadTestPanel_done"))
		{
			owner.deactivate();
			owner.refresh();
		}
		
	}
}
