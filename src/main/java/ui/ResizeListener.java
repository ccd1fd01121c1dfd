/*
 * Passes each component resize event to the owning ViewerPanel's updateBodyBorder.
 */
package ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener extends ComponentAdapter{

final ViewerPanel owner;
ResizeListener(ViewerPanel owner){
super();
this.owner = owner;
}

@Override
public void componentResized(ComponentEvent ev){
		owner.updateBodyBorder(ev);
}
}//endclass
