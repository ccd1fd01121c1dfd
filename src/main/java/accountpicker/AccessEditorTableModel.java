package accountpicker;

import app.core.AccessEntry;
import app.core.AccessList;
import app.core.Messages;

import java.awt.Frame;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * Handles the data in an access list. 
 */
public class AccessEditorTableModel extends AbstractTableModel
{
	private AccessList entries = new AccessList();
	private String userName;
	private Frame parent;
	private boolean changed = false;
	
	public AccessEditorTableModel(Frame parent, AccessList entries, String fileName)
	{
		// The table grants and revokes access for this name in every row.
		this.userName = fileName;
		this.parent = parent;
		// Every entry but the anonymous one is kept, each copied with the AccessEntry copy constructor, so
		// edits touch the copies, not the given list.
		for (int i = 0; i < entries.size(); i++)
		{
			AccessEntry entry = entries.getUser(i);
			if (!entry.isAnonymous())
			{
				this.entries.add(new AccessEntry(entry));
			}
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
	{
		return entries.size();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	public String getColumnName(int column)
	{
		if (column == 0)
		{
			return Messages.getString("AccessEditorTableModel.0"); //$NON-NLS-1$
		}
		else if (column == 1)
		{
			return Messages.getString("AccessEditorTableModel.1"); //$NON-NLS-1$
		}

		// column two is used only for fixed entries
		return Messages.getString("AccessEditorTableModel.2"); //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount()
	{
		// Must match getColumnName, getColumnWidth and the width loop in NewUploadDialog.
		return 3;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int column)
	{
		if (column == 0)
		{
			// Boolean makes JTable draw column 0 as a checkbox.
			return Boolean.class;
		}
		return String.class;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int row, int column)
	{
		if (column == 0)
		{
			return true;
		}
		return false;
	}
	
	public int getColumnWidth(int column)
	{
		if (column == 0)
			return 50;
		if (column == 1)
			return 300;
		return 150;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int column)
	{
		AccessEntry entry = (AccessEntry)entries.get(row);
		
		if (column == 0)
		{
			// Checked whenever the name has any access other than ACCESS_DENIED.
			return new Boolean(entry.checkAccess(userName) != AccessEntry.ACCESS_DENIED);
		}
		else if (column == 1)
		{
			return entry.getName();
		}
		else if (column == 2 && entry.hasAllRead())
		{
			// Column 2 is filled only for fixed entries; others show an empty string.
			return Messages.getString("AccessEditorTableModel.3"); //$NON-NLS-1$
		}
		
		return ""; //$NON-NLS-1$
	}
	
	
	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object value, int row, int column)
	{		
		AccessEntry entry = entries.getUser(row);
		
		if (column == 0)
		{
			if (entry.hasAllRead())
			{
				JOptionPane.showMessageDialog
				(
						parent, Messages.getString("AccessEditorTableModel.5") //$NON-NLS-1$
					+
						Messages.getString("AccessEditorTableModel.6"), //$NON-NLS-1$
					Messages.getString("AccessEditorTableModel.7"), //$NON-NLS-1$
					JOptionPane.INFORMATION_MESSAGE
				);
				// Fixed entries cannot be toggled; the user is told why and the model stays
				// unchanged.
				return;
			}
			else if (((Boolean)value).booleanValue())
			{
				entry.addReadEntry(userName);
			}
			else entry.removeReadEntry(userName);
			// Set on any toggle, even one that puts the value back, so isChanged does not mean the
			// list differs from the original.
			changed = true;
		}
	}
     
	public AccessList getEntries()
	{
		if (isChanged())
		{
			return entries;
		}
		return null;
	}

	public boolean isChanged()
	{
		return changed;
	}
}
