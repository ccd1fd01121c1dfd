/*
 * Forwards table selection events to the picker's onSelectionChanged, which skips events fired
 * while the selection is still adjusting.
 */
package accountpicker;

import javax.swing.event.ListSelectionEvent;

class SelectionListener implements javax.swing.event.ListSelectionListener
{
    final AccountPicker owner;


    SelectionListener(AccountPicker owner)
    {
        this.owner = owner;
    }


    public void valueChanged(ListSelectionEvent e)
    {
        owner.onSelectionChanged(e);
    }
}
