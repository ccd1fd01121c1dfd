/*
 * Forwards the delete button's action events to the picker's onDelete handler.
 */
package accountpicker;

import java.awt.event.ActionEvent;

class DeleteListener implements java.awt.event.ActionListener
{
    final AccountPicker owner;


    DeleteListener(AccountPicker owner)
    {
        this.owner = owner;
    }


    public void actionPerformed(ActionEvent e)
    {
        owner.onDelete(e);
    }
}
