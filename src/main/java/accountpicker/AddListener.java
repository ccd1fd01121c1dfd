/*
 * Forwards the add button's action events to the picker's onAdd handler.
 */
package accountpicker;

import java.awt.event.ActionEvent;

class AddListener implements java.awt.event.ActionListener
{
    final AccountPicker owner;


    AddListener(AccountPicker owner)
    {
        this.owner = owner;
    }


    public void actionPerformed(ActionEvent e)
    {
        owner.onAdd(e);
    }
}
