/*
 * Writes the grade spinner's value into the grade column of the table row being edited; a value of
 * -1 there clears the grade.
 */
package app.lesson;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class GradeChangeListener implements ChangeListener	
{

	final Gradebook model;

	GradeChangeListener(Gradebook x)
	{
		model = x;
	}

	public void stateChanged(ChangeEvent e)
	{
			int row = model.table.getEditingRow();
			if( row == -1 ) return;

			int v = ((ui.beans.Spinner)e.getSource()).getValue();
			model.table.setValueAt
				( new Integer(v), row, Gradebook.COL_GRADE );
	}

}
