/*
 * Forwards every property change event unchanged to the owning ViewerPanel's onPropertyChange,
 * without filtering by property name.
 */
package ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyListener implements PropertyChangeListener{
	
	final ViewerPanel owner;
	

	PropertyListener(ViewerPanel target){
		this.owner =target;
	}
	
	public void propertyChange(PropertyChangeEvent ev){
		owner.onPropertyChange(ev);
	}
	
}//endValueListener
