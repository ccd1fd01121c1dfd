/*
 * Forwards the default radio's action events to the picker's onShowDefault handler.
 */
package accountpicker;

import java.awt.event.ActionEvent;

class ShowDefaultListener implements java.awt.event.ActionListener
{
    final AccountPicker owner;


    ShowDefaultListener(AccountPicker owner)
    {
        this.owner = owner;
    }


    public void actionPerformed(ActionEvent e)
    {
        owner.onShowDefault(e);
    }
}
