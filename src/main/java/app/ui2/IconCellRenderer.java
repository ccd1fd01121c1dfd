/*
 * Draws the icon column of the glossary table as a centred, opaque label showing the row's entry
 * icon, read directly from the model's entries by row index. The background follows selection
 * first, then odd-row striping.
 */
package app.ui2;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import jbc.grid.JbcGridTable;

class IconCellRenderer extends JLabel implements TableCellRenderer {
  final GlossaryTableModel tableModel;

  public IconCellRenderer(GlossaryTableModel model) {

    tableModel = model;
    setHorizontalAlignment(SwingConstants.CENTER);
    setOpaque(true);
  }

  public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table,
      java.lang.Object value, boolean isSelected, boolean hasFocus, int row, int column) {

    Color altBgColor = table.getBackground();
    if ((Object) table instanceof JbcGridTable) {
      altBgColor = ((JbcGridTable) (Object) table).getAlternateBackgroundColor();
    }

    if (isSelected) {
      setBackground(table.getSelectionBackground());
    } else if (!isSelected && (row | 1) == row) {
      setBackground(altBgColor);
    } else {
      setBackground(table.getBackground());
    }
    setIcon( ((GlossaryEntry)tableModel.entries.elementAt(row)).icon );
    return this;


  }
}
