package jbc.grid;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import ui.beans.Spinner;

/**
 * Table cell editor for whole numbers in a range: the cell is edited in a ui.beans.Spinner,
 * whose arrows and field keep the value between the minimum and the maximum.
 */
public class JbcCellEditorInteger extends AbstractCellEditor implements TableCellEditor {

  /**
   * This one spinner edits every cell, so only one cell can be edited at a time.
   */
  private final Spinner spinner = new Spinner();

  public JbcCellEditorInteger(int minimum, int maximum) {
    spinner.putClientProperty("JbcBeans.isTableCellEditor", Boolean.TRUE);
    spinner.setMinimum(minimum);
    spinner.setMaximum(maximum);
  }

  /** The spinner that edits the cells. */
  public Component getComponent() {
    return spinner;
  }

  public Object getCellEditorValue() {
    return new Integer(spinner.getValue());
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                               int row, int column) {
    // A Number is truncated by intValue, so 3.7 gives 3. Text is trimmed and parsed. Null or text
    // that cannot be parsed starts the spinner at 0.
    int v = 0;
    if (value instanceof Number) {
      v = ((Number) value).intValue();
    } else if (value != null) {
      try {
        v = Integer.parseInt(value.toString().trim());
      } catch (NumberFormatException e) {
      }
    }
    spinner.setValue(v);
    return spinner;
  }
}
