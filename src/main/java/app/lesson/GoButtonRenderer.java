package app.lesson;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws the "Go" button of an assignment row, enabled when the assignment has a submission.
 */
public class GoButtonRenderer implements TableCellRenderer
{
	Gradebook table;
	OnlineSyncDialog dialog;
	/**
	 * One button is reconfigured for every cell, since the table only paints the returned
	 * component.
	 */
	JButton button = new JButton( "Go" );

	public GoButtonRenderer( Gradebook table, OnlineSyncDialog dialog )
	{
		this.table = table;
		this.dialog = dialog;
	}

	public Component getTableCellRendererComponent( JTable tb, Object value, boolean isSelected,
		boolean hasFocus, int row, int col )
	{
		// Only the enabled state changes from row to row.
		button.setEnabled( table.getAssignment( row ).submission.isActive() );
		return button;
	}
}
