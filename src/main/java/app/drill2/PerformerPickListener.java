/*
 * Handles a pick on the map view. The selected location's performer id selects that group in the
 * drill and fetches its label as castInfo, then performerPicked is set and the Drill3DStep ends.
 */
package app.drill2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PerformerPickListener implements ActionListener
{
    final Drill3DStep drill;
    
    PerformerPickListener(Drill3DStep drill)
    {
        this.drill = drill;
    }
    
    public void actionPerformed(ActionEvent event)
	{
		if(event.getActionCommand().equals("performerPicked"))
		{
			drill.selectedPerformer = drill.drillView.getSelectedLocation();
			drill.performerPicked = true;
			drill.drill.setSelectedGroup(drill.selectedPerformer.getPerformerId(), 0);
			drill.castInfo = drill.drill.getLabel(drill.selectedPerformer.getPerformerId());
			drill.deactivate();
			drill.refresh();
		}
	}
}
