package jbc.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import ui.beans.Spinner;

class JbcGridTest {

  @Test
  void integerEditorEditsInASpinnerHeldInItsRange() {
    // The cell starts at 150, outside the editor's range of -1 to 100.
    DefaultTableModel model = new DefaultTableModel(new Object[][] {{150}}, new Object[] {"Grade"});
    JTable table = new JTable(model);
    JbcCellEditorInteger editor = new JbcCellEditorInteger(-1, 100);
    table.getColumnModel().getColumn(0).setCellEditor(editor);
    table.editCellAt(0, 0);
    Spinner spinner = (Spinner) editor.getComponent();
    assertSame(spinner, table.getEditorComponent());
    // The starting 150 is clamped to the maximum, 100.
    assertEquals(100, spinner.getValue());
    spinner.setValue(-5);
    // -5 is below the minimum and is clamped to -1.
    assertEquals(-1, spinner.getValue());
    table.getCellEditor().stopCellEditing();
    // The clamped value, not the -5 that was set, is what reaches the model.
    assertEquals(-1, model.getValueAt(0, 0));
  }

  @Test
  void dateRendererShowsTheDateInItsStyleThroughGetStringDateTime() {
    Date date = new Date(1000000000000L);
    JbcCellRendererDate renderer = new JbcCellRendererDate(DateFormat.SHORT);
    JTable table = new JTable(1, 1);
    JLabel shown = (JLabel) renderer.getTableCellRendererComponent(table, date, false, false, 0, 0);
    // The expected text uses SHORT for both date and time in the JVM's default locale, so the
    // renderer's single style argument sets both parts.
    assertEquals(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date),
        shown.getText());
    JbcCellRendererDate blanking = new JbcCellRendererDate(DateFormat.SHORT) {
      // Returning null for time 0 checks that the renderer shows whatever getStringDateTime
      // returns, null included.
      public String getStringDateTime(Date d) {
        return d.getTime() == 0 ? null : super.getStringDateTime(d);
      }
    };
    shown = (JLabel) blanking.getTableCellRendererComponent(table, new Date(0), false, false, 0, 0);
    assertEquals(null, shown.getText());
  }
}
