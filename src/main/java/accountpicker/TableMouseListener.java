/*
 * Mouse adapter that passes only click events to the picker's onMouseClicked, where a double click
 * accepts the selected row.
 */
package accountpicker;

import java.awt.event.MouseEvent;

class TableMouseListener extends java.awt.event.MouseAdapter
{
    final AccountPicker owner;


    TableMouseListener(AccountPicker owner)
    {
        this.owner = owner;
    }


    @Override
    public void mouseClicked(MouseEvent e)
    {
        owner.onMouseClicked(e);
    }
}
