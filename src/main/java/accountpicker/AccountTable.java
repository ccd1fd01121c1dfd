/*
 * JTable for the picker that passes Escape and Enter key events to its parent container instead of
 * handling them itself. All other keys get the table's normal handling.
 */
package accountpicker;

import java.awt.event.KeyEvent;

import javax.swing.JTable;

class AccountTable extends JTable
{
    final AccountPicker owner;


    public AccountTable(AccountPicker owner)
    {
        this.owner = owner;
    }


    @Override
    protected void processKeyEvent(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            getParent().dispatchEvent(e);
            return;
        }

        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            getParent().dispatchEvent(e);
            return;
        }

        super.processKeyEvent(e);
    }
}
