package pad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the purchase card when the purchase button is pressed; the event is passed through unused
 * by the panel.
 */
class PurchaseClickListener implements ActionListener
{
    final PadInfoPanel panel;

    ///PurchaseClickListener///////////////////////////////////////////////////
    //
    PurchaseClickListener(PadInfoPanel panel)
    {
        this.panel = panel;
    }

    ///actionPerformed/////////////////////////////////////////////////////////
    //
    public void actionPerformed(ActionEvent e)
    {
        panel.showPurchasePanel(e);
    }

}
