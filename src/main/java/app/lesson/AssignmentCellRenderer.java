/*
 * Colors each row by the state of the assignment at that row index in the attached gradebook.
 * Modified assignments show orange and others black. Not-yet-open ones show gray, and in
 * to-be-assigned mode their text is replaced. With no gradebook, cells keep the default look.
 */
package app.lesson;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class AssignmentCellRenderer extends DefaultTableCellRenderer
{
    Gradebook assignments = null;

    public AssignmentCellRenderer()
    {}

    public AssignmentCellRenderer(Gradebook aL)
    {
        this.setAssignments(aL);
    }

    public void setAssignments(Gradebook aL) { assignments = aL; }

    public Component getTableCellRendererComponent(JTable tb, Object o, boolean iS, boolean hF, int iR, int iC)
    {
        Component c = super.getTableCellRendererComponent(tb, o, iS, hF, iR, iC);

        if (assignments != null)
        {
            Assignment a = assignments.getAssignment(iR);
            // The renderer component is reused for every cell, so black must be set explicitly or
            // an earlier orange would carry over to later rows.
            if (a.isModified())
                c.setForeground(Color.orange);
            else
                c.setForeground(Color.black);

            if (a.isNotYetOpen())
            {
                if (assignments.getMode() == Gradebook.MODE_TO_BE_ASSIGNED)
                {
                    ((JLabel)c).setText("(To Be Assigned)");
                }
                c.setForeground(Color.gray);
            }
        }

        return c;
    }
}
