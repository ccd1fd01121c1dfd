package app.lesson;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the extension days of an assignment, blank when there are none.
 */
public class ExtendCellRenderer extends DefaultTableCellRenderer
{
	Gradebook table;

	public ExtendCellRenderer( Gradebook table )
	{
		this.table = table;
		setHorizontalAlignment( JLabel.CENTER );
	}

	public Component getTableCellRendererComponent( JTable tb, Object value, boolean isSelected,
		boolean hasFocus, int row, int col )
	{
		// A null value makes the base renderer show an empty cell, so rows without an extension
		// stay blank.
		if( !table.getAssignment( row ).hasExtension() ) value = null;
		return super.getTableCellRendererComponent( tb, value, isSelected, hasFocus, row, col );
	}
}
