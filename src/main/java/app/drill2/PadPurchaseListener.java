/*
 * Ends the owning PadTestStep when its purchase panel reports a MarchPadPurchase change of
 * cancelled or completed. Other properties and values are ignored.
 */
package app.drill2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PadPurchaseListener implements PropertyChangeListener
{
    final PadTestStep owner;
    
    PadPurchaseListener(PadTestStep owner)
    {
        this.owner = owner;
    }
    
    public void propertyChange(PropertyChangeEvent evt)
	{
		if(!evt.getPropertyName().equalsIgnoreCase("MarchPadPurchase"))
			return;
		String value = (String) evt.getNewValue();
        if(value.equalsIgnoreCase("cancelled"))
        {
        	// Cancelling clears the flag that PadTestStep sets, so its pad prompt can show again
        	// on a later activation, while completing keeps it.
        	owner.getSession().getControlState().remove("PAD_NOT_FOUND_MESSAGE");
            owner.deactivate();
            owner.refresh();
        }
        else if(value.equalsIgnoreCase("completed"))
        {
            owner.deactivate();
            owner.refresh();
        }
	}
}
