/*
 * Forwards the cancel button's action events to the picker's onCancel handler.
 */
package accountpicker;

import java.awt.event.ActionEvent;

class CancelListener implements java.awt.event.ActionListener
{
    final AccountPicker owner;


    CancelListener(AccountPicker owner)
    {
        this.owner = owner;
    }


    public void actionPerformed(ActionEvent e)
    {
        owner.onCancel(e);
    }
}
