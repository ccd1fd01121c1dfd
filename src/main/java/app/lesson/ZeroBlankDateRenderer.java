/*
 * Renders centered date cells for a table backed by a Gradebook, leaves dates at epoch zero blank,
 * and colors the finished column red for late assignments.
 */
package app.lesson;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;

import jbc.grid.JbcCellRendererDate;

/**
 * Description: The renderer that blanks out the date and time if it
 * is set to zero.
 */

public class ZeroBlankDateRenderer
   extends JbcCellRendererDate {


   public ZeroBlankDateRenderer() {
      super();
      setHorizontalAlignment(SwingConstants.CENTER);
   }

   public ZeroBlankDateRenderer(int style) {
      super(style);
      setHorizontalAlignment(SwingConstants.CENTER);
   }


   /**
    * A Date whose millisecond value is exactly 0 yields null instead of text; any other date uses
    * the parent's formatting. The date must not be null.
    */
   @Override
   public String getStringDateTime(Date date) {
      if (date.getTime() == 0) {
         return null;
      }
      else {
         return super.getStringDateTime(date);
      }
   }


   @Override
   public Component getTableCellRendererComponent(JTable table,
                                                  Object value,
                                                  boolean isSelected,
                                                  boolean hasFocus,
                                                  int row,
                                                  int col) {
      // Assumes the table's model is a Gradebook and uses the row index to look up that row's
      // assignment.
      Assignment asgmt  = ((Gradebook) table.getModel()).getAssignment(row);

      Component comp = super.getTableCellRendererComponent(table,
                                                           value,
                                                           isSelected,
                                                           hasFocus,
                                                           row,
                                                           col);

      if (col == Gradebook.COL_FINISHED) {
         if (asgmt.isLate()) {
            comp.setForeground(Color.red);
         }
         else {
            comp.setForeground(Color.black);
         }
      }
      else {
         // Swing reuses one renderer component for many cells, so the color is reset here;
         // otherwise red set for a late row would carry into other cells.
         comp.setForeground(Color.black);
      }

      return comp;
   }
}
