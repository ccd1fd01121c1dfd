/*
 * Forwards the "show all" radio's action events to the picker's onShowAll handler.
 */
package accountpicker;

import java.awt.event.ActionEvent;

class ShowAllListener implements java.awt.event.ActionListener
{
    final AccountPicker owner;


    ShowAllListener(AccountPicker owner)
    {
        this.owner = owner;
    }


    public void actionPerformed(ActionEvent e)
    {
        owner.onShowAll(e);
    }
}
