package app.lesson;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Used to show a "-" overdue deduction suffix to grades in the grade column.
 */

public class GradeCellRenderer extends DefaultTableCellRenderer {

    /**
     * Supplies the Assignment and GradingPolicy for each row. It must be set before rendering, or
     * the first lookup throws NullPointerException.
     */
    Gradebook table = null;

    public GradeCellRenderer() {
    }

    public GradeCellRenderer(Gradebook table) {
        this.setTable(table);
        this.setHorizontalAlignment(JLabel.CENTER);

    }

    public void setTable(Gradebook table) {
        this.table = table;
    }

    /**
     * Overrides this method to customize the cell.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column) {

        Component component = null;
        Assignment assignment = null;

        // Looks up the assignment by view row index. This matches only if the table is not sorted
        // or filtered away from the model order.
        assignment = this.table.getAssignment(row);

        if (assignment.isGraded()) {
            component =
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
        else if (!assignment.isGraded() && assignment.isIncluded()) {
            // not assessed and is included.
            component =
                super.getTableCellRendererComponent(table, new Integer(0), isSelected, hasFocus, row, column);

        }
        else {
            // not assessed and not included.
            component = super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);

        }

        if (assignment.isGraded() && !assignment.isLocked()) {
            if (assignment.hasComment()) {
                // Blue marks an assessed assignment that has a comment or a change. Excused
                // assignments stay black.
                component.setForeground(Color.blue);
            }
            else if (assignment.isModified()) {
                component.setForeground(Color.blue);
            }
            else {
                component.setForeground(Color.black);
            }
        }
        else {
            component.setForeground(Color.black);
        }

        // Colors are set explicitly each time because the renderer component is reused for every
        // cell.
        if (isSelected) {
            component.setBackground(table.getSelectionBackground());
        }
        else {
            component.setBackground(table.getBackground());
        }

        // now we have the background and foreground colors set.

        JLabel label = (JLabel) component;
        String displayValue = label.getText();

        GradingPolicy policy = this.table.getCourse();
        int penalty = assignment.computeDeduction(policy);

        // append the penalty to the display value.

        if (policy.mode == GradingPolicy.AVERAGE_MODE) {

            if (penalty > 0) {
                // In average mode, a grade of 90 with penalty 5 is shown as "90-5". No suffix is
                // added when the penalty is 0.
                label.setText(displayValue + "-" + penalty);
            }
        }
        else if (policy.mode == GradingPolicy.MERIT_MODE) {
            // show the merit points after the grade.
            int merit = 0;

            // if the grade is below the passing, then the merit is zero.
            if (assignment.getGradeValue() < policy.passingThreshold) {
                // Below the passing threshold no merit is shown, whatever the penalty.
                merit = 0;
            }
            else {
                // Not clamped here. computeDeduction caps the penalty at meritPoints, so with the
                // usual flow this stays at 0 or above.
                merit = policy.meritPoints - penalty;
            }

            // Blank cells (not assessed, not included) get no "|merit" suffix. Included but
            // unassessed cells show "0|…".
            if (displayValue.length() > 0) {
                label.setText(label.getText() + "|" + merit);
            }

        }

        return component;
    }

}
