package app.lesson;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

/**
 * Shows the due date in red once an ungraded assignment is overdue.
 */
public class DueDateRenderer extends ZeroBlankDateRenderer
{
	public DueDateRenderer( int style )
	{
		super( style );
	}

	public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int col )
	{
		Component comp = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, col );
		// The view row is used directly as the Gradebook index, so the table's model must be a
		// Gradebook with rows in assignment order.
		Assignment asgmt = ((Gradebook) table.getModel()).getAssignment( row );
		if( !asgmt.isGraded() && asgmt.isOverdue() )
			comp.setForeground( Color.red );
		return comp;
	}
}
