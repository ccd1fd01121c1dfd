package layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * Row layout: the visible children stand side by side, one column each. Each child gets its
 * preferred width; width left over is shared among the children up to their maximum widths, and
 * what they cannot take places the row at the left, centre or right (alignment 0, 1, 2 as in
 * java.awt.FlowLayout). Each child takes the row's height, up to its maximum height, centred.
 * With setColumns(n), n > 0, the children wrap into rows of n columns stacked top to bottom, the
 * rows sharing the height; 0 (the default) keeps them all in one row.
 */
public class ColumnLayout implements LayoutManager, Serializable {

  private int columns = 0;
  private int alignment = 0;

  public ColumnLayout() {
  }

  public int getColumns() { return columns; }

  public void setColumns(int columns) { this.columns = columns; }

  public int getAlignment() { return alignment; }

  public void setAlignment(int alignment) { this.alignment = alignment; }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }

  private Component[] visible(Container target) {
    int n = 0;
    Component[] all = target.getComponents();
    // The visible children move to the front of the array in their order, then that many are
    // copied out.
    for (int i = 0; i < all.length; i++) if (all[i].isVisible()) all[n++] = all[i];
    Component[] shown = new Component[n];
    System.arraycopy(all, 0, shown, 0, n);
    return shown;
  }

  private int perRow(int count) {
    // With no column count, all visible children share one row. Math.max keeps the count at least
    // 1, so the row loops advance even with no children.
    return columns > 0 ? columns : Math.max(count, 1);
  }

  public Dimension preferredLayoutSize(Container target) {
    return layoutSize(target, true);
  }

  public Dimension minimumLayoutSize(Container target) {
    return layoutSize(target, false);
  }

  private Dimension layoutSize(Container target, boolean preferred) {
    synchronized (target.getTreeLock()) {
      Component[] shown = visible(target);
      int perRow = perRow(shown.length);
      Dimension size = new Dimension(0, 0);
      // Each row is as wide as its children together and as tall as its tallest child. For
      // example, with 2 columns and children 10, 20 and 30 wide, the rows are 30 and 30 wide.
      for (int start = 0; start < shown.length; start += perRow) {
        int w = 0, h = 0;
        for (int i = start; i < Math.min(start + perRow, shown.length); i++) {
          Dimension d = preferred ? shown[i].getPreferredSize() : shown[i].getMinimumSize();
          w += d.width;
          h = Math.max(h, d.height);
        }
        size.width = Math.max(size.width, w);
        size.height += h;
      }
      Insets insets = target.getInsets();
      size.width += insets.left + insets.right;
      size.height += insets.top + insets.bottom;
      return size;
    }
  }

  public void layoutContainer(Container target) {
    synchronized (target.getTreeLock()) {
      Component[] shown = visible(target);
      if (shown.length == 0) return;
      Insets insets = target.getInsets();
      int width = target.getWidth() - insets.left - insets.right;
      int height = target.getHeight() - insets.top - insets.bottom;
      int perRow = perRow(shown.length);
      // This is ceiling division: 5 children at 2 per row give 3 rows.
      int rows = (shown.length + perRow - 1) / perRow;
      int y = insets.top;
      for (int r = 0; r < rows; r++) {
        int start = r * perRow;
        int end = Math.min(start + perRow, shown.length);
        // Each row takes the difference of successive shares, so rounding loses no pixel. A height
        // of 100 over 3 rows gives 33, 33 and 34.
        int rowHeight = (r + 1) * height / rows - r * height / rows;
        int[] widths = new int[end - start];
        int total = 0;
        for (int i = start; i < end; i++) {
          widths[i - start] = shown[i].getPreferredSize().width;
          total += widths[i - start];
        }
        int spare = width - total;
        // Share the spare width among the children that can still grow, in turns.
        while (spare > 0) {
          int growing = 0;
          for (int i = start; i < end; i++)
            if (widths[i - start] < shown[i].getMaximumSize().width) growing++;
          if (growing == 0) break;
          // Each turn adds at least 1, so a spare smaller than the number of growing children is
          // handed out a pixel at a time from the left, and the loop still ends.
          int share = Math.max(spare / growing, 1);
          for (int i = start; i < end && spare > 0; i++) {
            int room = shown[i].getMaximumSize().width - widths[i - start];
            if (room <= 0) continue;
            // A child never gets more than its room below the maximum, or more than the spare
            // still unshared.
            int add = Math.min(Math.min(share, room), spare);
            widths[i - start] += add;
            spare -= add;
          }
        }
        // A row wider than the container shrinks its children toward their minimum widths.
        for (int i = end - 1; i >= start && spare < 0; i--) {
          // The rightmost children give first. Whatever none of them can give leaves spare
          // negative, and the row overflows on the right.
          int give = Math.min(widths[i - start] - shown[i].getMinimumSize().width, -spare);
          if (give > 0) {
            widths[i - start] -= give;
            spare += give;
          }
        }
        int x = insets.left;
        // Only a positive spare moves the row. An overflowing row stays at the left edge.
        if (spare > 0) {
          if (alignment == 1) x += spare / 2;
          else if (alignment == 2) x += spare;
        }
        for (int i = start; i < end; i++) {
          // The height is capped at the child's maximum height, and the child is centred in the
          // row.
          int h = Math.min(rowHeight, shown[i].getMaximumSize().height);
          shown[i].setBounds(x, y + (rowHeight - h) / 2, widths[i - start], h);
          x += widths[i - start];
        }
        y += rowHeight;
      }
    }
  }

  public String toString() {
    return getClass().getName() + "[columns=" + columns + ",align=" + alignment + "]";
  }
}
