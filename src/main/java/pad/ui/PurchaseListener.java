package pad.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Relays the wizard's "MarchPadPurchase" outcome to listeners on PadInfoPanel and restores
 * controls for any value.
 */
class PurchaseListener implements PropertyChangeListener
{
    final PadInfoPanel panel;

    PurchaseListener(PadInfoPanel panel)
    {
        this.panel = panel;
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        if (!e.getPropertyName().equalsIgnoreCase("MarchPadPurchase")) {
            return;
        }

        // Runs before the value check, so controls come back even for an unrecognised outcome.
        panel.controller.setButtonsVisible(true);

        // Assumes the new value is a non-null String; another type or null throws here.
        String s = (String)e.getNewValue();

        if (s.equalsIgnoreCase("cancelled")) {
            panel.firePurchaseChange("MarchPadPurchase", "", "cancelled");
        }

        if (s.equalsIgnoreCase("completed")) {
            panel.firePurchaseChange("MarchPadPurchase", "", "completed");
        }
    }

}
