package app.ui2;

import java.util.Collections;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A table model for the glossary entries.
 *
 */
public class GlossaryTableModel extends AbstractTableModel {
    /**
     * These indices are public mutable fields; getValueAt, columnWidth and configureColumns all
     * read them at call time.
     */
    public int NAME_COLUMN   = 0;
    public int ICON_COLUMN   = 1;                     
    public int DETAIL_COLUMN = 2;

    private int columnCount = 3;
    /**
     * Holds GlossaryEntry objects in display order; IconCellRenderer reads it directly by row
     * index.
     */
    Vector entries = new Vector();
    private EntryComparator comparator = new EntryComparator(this);
    String imageDir = "";

	/**
	 * Sets column widths and cell renferers
	 * @param table the table whose columns to configure
	 */
	public void configureColumns( JTable table )
	{
		// set column widths
		for (int i = 0; i < getColumnCount(); i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(columnWidth(i));
		}
		// The renderer draws the icon from the entry, not from the cell value, which is only an
		// empty JLabel.
		table.getColumnModel().getColumn(ICON_COLUMN).setCellRenderer(new IconCellRenderer(this));
	}

	/**
	 * Sets the image directory
	 * @param imageDir the name of the image directory
	 */
	public void setImageDir(String imageDir) {
		this.imageDir = imageDir;
	}

	/**
	 * Returns the column name for the given column index. In this model, all 
	 * column names are empty.
	 * @param col the column index of the desired name
	 */
	public String getColumnName(int col)
	{
		return("");
	}

	/**
	 * Returns the number of rows stored in this model.
	 */
	public int getRowCount()
	{
		return (entries.size());
	}

	/**
	 * Returns the total number of columns in this model. The number of columns
	 * is fixed at 3 - NAME, ICON and DETAIL - by default.
	 */
	public int getColumnCount()
	{
		return (columnCount);
	}

	/**
	 * Returns the data in the specified cell. For the NAME column, the glossary
	 * term is returned. For the DETAIL column a brief comment is returned. For
	 * the ICON column an empty JLabel is returned (the icon is drawn by the
	 * cell renderer).
	 * @param row the row number to retrieve 
	 * @param col the column number to retrieve
	 */
	public Object getValueAt(int row, int col)
	{
		// Rows outside 0..size-1 throw from elementAt.
		GlossaryEntry entry = (GlossaryEntry)entries.elementAt(row);
		if (col == NAME_COLUMN) {
		 	return entry.term;
		} else if (col == DETAIL_COLUMN) {
			return entry.note;
		} else {
		 	return new JLabel();
		}
	}

	/**
	 * Returns hardcoded column widths.
	 * @param colIndex the column index whose width is to be returned
	 */
	public int columnWidth(int colIndex)
	{
		if (colIndex == NAME_COLUMN) {
			return (120);
		} else if (colIndex == DETAIL_COLUMN) {
			return (120);
		} else if (colIndex == ICON_COLUMN) {
			return (80);
		} else {
			return (0);
		}
	}

	/**
	 * Indicates whether or not a particular cell can be edited.  In this model, 
	 * no cells are editable. 
	 * @param row the cell row
	 * @param col the cell column
	 */
	public boolean isCellEditable(int row, int col)
	{
		return (false);
	}

	/**
	 * Adds an entry to the glossary
	 * @param term the glossary key term
	 * @param detail the main definition of the term
	 * @param note a brief description of the term
	 */
	public void addEntry(String term, String detail, String note, String iconName, String figureName)
	{
		entries.add(new GlossaryEntry(this, term, detail, note, iconName, figureName));
	}

	/**
	 * Sorts the list of glossary entries
	 */
	public void sortEntries()
	{
		// Uses a case-sensitive term order, while findRow compares ignoring case, so upper-case
		// terms sort before lower-case ones and a prefix match may not be the alphabetically
		// first.
		Collections.sort(entries, comparator);
	}

	/**
	 * Returns the first row whose contents match the specified string. Returns
	 * -1 if no such row can be found.
	 * @param key a string which should match the beginning of the entries' names
	 */
	public int findRow(String key)
	{
		// Case is ignored by upper-casing both sides: key "ab" matches term "Abacus".
		String ukey = key.toUpperCase();
		for (int i = 0; i < entries.size(); i++) {
			GlossaryEntry entry = (GlossaryEntry)entries.elementAt(i);
			String term = entry.term;
			String uterm = term.toUpperCase();
			if (uterm.startsWith(ukey)) {
				return i;
			}
		}	
		return -1;
	}

	/**
	 * Returns the detailed description of the glossary entry with the given row
	 * number. The entry's name is returned on the first line of the description,
	 * followed by the entry's definition indented by 5 spaces. If the row number
	 * is -1, an empty string is returned.
	 * @param row the row number of the desired entry
	 */
	public String getDetailText(int row)
	{
		if (row == -1) {
			return "";
		}
		GlossaryEntry entry = (GlossaryEntry)entries.elementAt(row);
		// The name goes on the first line and the definition is indented by five spaces on the
		// next.
		return entry.term + "\n" + "     " + entry.definition; 
	}

	/**
	 * Returns the figure icon associated with the glossary entry having the given 
	 * row number. If the row number is -1 or if no figure icon is 
	 * associated with this row, null is returned.
	 * @param row the row number of the desired entry
	 */
	public ImageIcon getEntryIcon(int row)
	{
		if (row == -1) {
			return null;
		}
		GlossaryEntry entry = (GlossaryEntry)entries.elementAt(row);
		// Null unless the entry was loaded with a figure file name.
		return entry.figure; 
	}

	/**
	 * Returns the figure file name associated with the glossary entry having the given 
	 * row number. If the row number is -1 or if no figure icon is 
	 * associated with this row, an empty string is returned.
	 * @param row the row number of the desired entry
	 */
	public String getEntryName(int row)
	{
		if (row == -1) {
			return "";
		}
		GlossaryEntry entry = (GlossaryEntry)entries.elementAt(row);
		// The name with its extension cut off, used as the figure caption.
		return entry.figureName; 
	}

}
