/*
 * Ends the owning SetupAccountStep when the setup panel's completion command "Setup3DAccount
 * Passed" arrives, compared without regard to case.
 */
package app.drill2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetupAccountListener implements ActionListener
{
    final SetupAccountStep owner;
    
    SetupAccountListener(SetupAccountStep owner)
    {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent e)
	{
		if(e.getActionCommand().equalsIgnoreCase("Setup3DAccount Passed"))
		{
			owner.deactivate();
			owner.refresh();
		}
	}
}
