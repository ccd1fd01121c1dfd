/*
 * Read-only two-column table model over an AccountList. The picker can swap the list at any time
 * through setAccounts, which fires a full data change. Column 0 shows each account's toString.
 * Column 1 shows the key prefix, or a blank when the account has a description or the prefix
 * matches a fixed literal. Column titles come from Messages, and preferred widths come from
 * getColumnWidth.
 */
package accountpicker;

import app.core.Account;
import app.core.AccountList;
import app.core.Messages;

import javax.swing.table.AbstractTableModel;

public class AccountTableModel extends AbstractTableModel
{
    private AccountList accounts;


    public AccountTableModel(AccountList accounts)
    {
        this.accounts = accounts;
    }


    public void setAccounts(AccountList accounts)
    {
        this.accounts = accounts;
        fireTableDataChanged();
    }


    /**
     * Treats -1, meaning no selection, as row 0, and returns an empty string past the end; for
     * example, row 5 of a 3-account list gives "".
     */
    public String getAccountDescription(int row)
    {
        if (row == -1)
            row = 0;

        if (row >= accounts.size())
            return ""; //$NON-NLS-1$

        return accounts.get(row).getKeyPrefix();
    }


    public int getRowCount()
    {
        return accounts.size();
    }


    @Override
    public String getColumnName(int column)
    {
        if (column == 0)
            return Messages.getString("AccountPickerTableModel.2");		//$NON-NLS-1$
        if (column == 1)
            return Messages.getString("AccountPickerTableModel.3");		//$NON-NLS-1$

        return ""; //$NON-NLS-1$
    }


    public int getColumnCount()
    {
        return 2;
    }


    @Override
    public Class getColumnClass(int column)
    {
        return String.class;
    }


    @Override
    public boolean isCellEditable(int row, int column)
    {
        return false;
    }


    public int getColumnWidth(int column)
    {
        if (column == 0)
            return 350;
        if (column == 1)
            return 100;

        return 0;
    }


    public Object getValueAt(int row, int column)
    {
        if (column == 0)
            return accounts.get(row).toString();

        if (column == 1)
        {
            // A prefix equal to this literal, in any letter case, is shown as a blank cell.
            if (getAccountDescription(row).equalsIgnoreCase("00000")) //$NON-NLS-1$
                return ""; //$NON-NLS-1$

            Account account = accounts.get(row);
            return (account.hasDescription()) ? "" : account.getKeyPrefix(); //$NON-NLS-1$
        }

        return ""; //$NON-NLS-1$
    }
}
