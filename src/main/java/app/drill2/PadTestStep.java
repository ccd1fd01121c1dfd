/*
 * Runs one of two pad screens chosen by the mode. Mode "FOUND", in any case, shows a purchase and
 * info panel when no pad is connected, and any other mode runs a PadTestPanel. Each panel ends the
 * step through its own listener, PadPurchaseListener or PadTestDoneListener.
 */
package app.drill2;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

import activity.ActivityParams;
import activity.CommandBase;
import pad.ui.PadInfoPanel;
import pad.ui.PadTestPanel;
import window.WindowPanel;

public class PadTestStep extends CommandBase
{
	public static String TYPE = "3D_PADTEST";
	
	private PadTestPanel padTest = null;
	private PadInfoPanel padPurchase = null;

	private boolean found;
	
	private ActionListener doneListener = new PadTestDoneListener(this);
	

	private PropertyChangeListener purchaseListener = new PadPurchaseListener(this);
	
	
	public PadTestStep(ActivityParams params)
	{
		super(params, TYPE);
		this.found = params.getMode().equalsIgnoreCase("FOUND");
	}

	@Override
	public synchronized void activate()
	{
		if(isActive())
			return;
		super.activate();
		WindowPanel sequence = getSequence();
		if(found)
		{
			// The step is skipped when a pad is connected or the PAD_NOT_FOUND_MESSAGE flag is
			// already set, so the prompt appears once until a cancel clears the flag.
			if(getDataStore().isPadConnected() || getSession().getControlState().getString("PAD_NOT_FOUND_MESSAGE") != null)
			{
				deactivate();
				refresh();
			}
			else
            {
            	padPurchase = new PadInfoPanel(getContext().getFrame(), getSession(), this);
            	padPurchase.addPropertyChangeListener(purchaseListener);
            	padPurchase.startBlink();
            	sequence.setContent(padPurchase);
            	// The flag is set only after the panel has been shown.
            	getSession().getControlState().putString("PAD_NOT_FOUND_MESSAGE", "true");
            }
		}
		else
		{
            padTest = new PadTestPanel(getSession(), doneListener, getDataStore());
            padTest.startTest();
	        sequence.setContent(padTest);
		}
	}

	@Override
	public synchronized void deactivate()
	{
		// Stops the test, then detaches the purchase listener and stops the blink, and finally
		// removes both panels from the sequence.
		super.deactivate();
		if(padTest != null)
			padTest.stopTest();
		if(padPurchase != null)
		{
			padPurchase.removePropertyChangeListener(purchaseListener);
			padPurchase.stopBlink();
		}
		WindowPanel sequence = getSequence();
		sequence.removeContent(padTest);
		sequence.removeContent(padPurchase);
	}
}
