/*
 * Adapts ActionHandler callbacks to a ViewerPanel: text actions go to handleCommand, and mouse
 * actions pass their service to handleHotspotClick.
 */
package ui;

import app.ActionHandler;
import app.UiAction;

class PlayerEventListener extends ActionHandler{

final ViewerPanel owner;


PlayerEventListener(ViewerPanel target){
super();
this.owner = target;
}

@Override
public void onText(UiAction action){
	owner.handleCommand(action);
}

	@Override
	public void onMouse(UiAction mevent){
		
	owner.handleHotspotClick(mevent.getService());
	
	}
	
}//endClass
