package jbc.grid;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that shows a date and time in a java.text.DateFormat style (SHORT,
 * MEDIUM, LONG, FULL). Other values show as their text.
 */
public class JbcCellRendererDate extends DefaultTableCellRenderer {

  private final DateFormat format;

  public JbcCellRendererDate() {
    this(DateFormat.DEFAULT);
  }

  public JbcCellRendererDate(int style) {
    // The date and the time use the same style, in the default locale. For example, SHORT gives
    // both in their short form.
    format = DateFormat.getDateTimeInstance(style, style);
  }

  /** The text the cell shows for the date. */
  public String getStringDateTime(Date date) {
    // All calls share one DateFormat, and DateFormat is not synchronized. This should only be
    // called from one thread, such as the painting thread.
    return format.format(date);
  }

  protected void setValue(Object value) {
    if (value instanceof Date) {
      setText(getStringDateTime((Date) value));
    } else {
      setText(value == null ? "" : value.toString());
    }
  }
}
