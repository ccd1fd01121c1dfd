/*
 * Forwards the pass button's action events to the picker's onPass handler.
 */
package accountpicker;

import java.awt.event.ActionEvent;

class PassListener implements java.awt.event.ActionListener
{
    final AccountPicker owner;


    PassListener(AccountPicker owner)
    {
        this.owner = owner;
    }


    public void actionPerformed(ActionEvent e)
    {
        owner.onPass(e);
    }
}
