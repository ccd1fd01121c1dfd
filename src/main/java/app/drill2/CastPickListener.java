/*
 * Handles a pick made on the guest performer panel. It stores the chosen cast label on the owning
 * Drill3DStep, selects that cast's group in the drill, copies names into the logged-on profile,
 * saves the account model and then ends the step.
 */
package app.drill2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import app.profile.Profile;

class CastPickListener implements ActionListener
{
    final Drill3DStep drill;
    
    CastPickListener(Drill3DStep drill)
    {
        this.drill = drill;
    }
    
    public void actionPerformed(ActionEvent event)
    {
         if(event.getActionCommand().equals("performerPicked"))
         {
             drill.castInfo = drill.performerPanel.getSelectedPerformer();
             drill.drill.setSelectedGroup(drill.castInfo.getLabelId(), 0);
             Profile profile = drill.getAccount().getSelectedItem();
             // Before the save, the profile's name is set to its account name and its school code
             // to the cast label's name.
             profile.setName(profile.getAccountName());
             profile.setSchoolCode(drill.castInfo.getName());
             try {
                 drill.getAccount().getModel().save();
             } catch (IOException e) {
                 e.printStackTrace();
             }
             drill.deactivate();
             drill.refresh();
         }
     }
}
