package layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * Vertical flow layout: the visible children are stacked top to bottom, vgap apart.
 * The alignment uses the java.awt.FlowLayout numbers (0 left, 1 center, 2 right): it places the
 * whole stack at the top, middle or bottom of the container and, when the children do not fill
 * the width, each child at the left, centre or right of the column.
 * With fillWidth (the default) every child takes the container's width less the hgaps; with
 * fillHeight the last child takes the height that is left over.
 */
public class AlignedFlowLayout implements LayoutManager, Serializable {

  public static final int LEFT = 0;
  public static final int CENTER = 1;
  public static final int RIGHT = 2;

  private int alignment = LEFT;
  private int hgap = 5;
  private int vgap = 5;
  private boolean fillWidth = true;
  private boolean fillHeight = false;

  public AlignedFlowLayout() {
  }

  public int getAlignment() { return alignment; }

  public void setAlignment(int alignment) { this.alignment = alignment; }

  public int getHgap() { return hgap; }

  public void setHgap(int hgap) { this.hgap = hgap; }

  public int getVgap() { return vgap; }

  public void setVgap(int vgap) { this.vgap = vgap; }

  public boolean isFillWidth() { return fillWidth; }

  public void setFillWidth(boolean fillWidth) { this.fillWidth = fillWidth; }

  public boolean isFillHeight() { return fillHeight; }

  public void setFillHeight(boolean fillHeight) { this.fillHeight = fillHeight; }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }

  public Dimension preferredLayoutSize(Container target) {
    return layoutSize(target, true);
  }

  public Dimension minimumLayoutSize(Container target) {
    return layoutSize(target, false);
  }

  /**
   * The height is vgap, then each child's height plus vgap. For example, two children 20 and 30
   * high with vgap 5 give 5 + 25 + 35 = 65, plus insets. The width is the widest child plus an
   * hgap on each side.
   */
  private Dimension layoutSize(Container target, boolean preferred) {
    synchronized (target.getTreeLock()) {
      Dimension size = new Dimension(0, vgap);
      for (int i = 0; i < target.getComponentCount(); i++) {
        Component c = target.getComponent(i);
        if (!c.isVisible()) continue;
        Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
        size.width = Math.max(size.width, d.width);
        size.height += d.height + vgap;
      }
      Insets insets = target.getInsets();
      size.width += insets.left + insets.right + 2 * hgap;
      size.height += insets.top + insets.bottom;
      return size;
    }
  }

  public void layoutContainer(Container target) {
    synchronized (target.getTreeLock()) {
      Insets insets = target.getInsets();
      int width = target.getWidth() - insets.left - insets.right - 2 * hgap;
      int height = target.getHeight() - insets.top - insets.bottom;
      // The first pass measures the height the visible children want, counted as in layoutSize.
      // spare is what the container has beyond that, and it is negative when the container is too
      // small.
      int used = vgap;
      Component last = null;
      for (int i = 0; i < target.getComponentCount(); i++) {
        Component c = target.getComponent(i);
        if (!c.isVisible()) continue;
        used += c.getPreferredSize().height + vgap;
        last = c;
      }
      int spare = height - used;
      int y = insets.top + vgap;
      // With fillHeight, the last child takes the spare height and the stack stays at the top. The
      // alignment only moves the stack when no child stretches.
      if (!fillHeight || last == null) {
        // RIGHT means bottom here. With spare 40, RIGHT moves the stack down by 40 and CENTER by
        // 20. A negative spare moves it up.
        if (alignment == CENTER) y += spare / 2;
        else if (alignment == RIGHT) y += spare;
      }
      for (int i = 0; i < target.getComponentCount(); i++) {
        Component c = target.getComponent(i);
        if (!c.isVisible()) continue;
        Dimension d = c.getPreferredSize();
        // Without fillWidth, a child keeps its preferred width, capped at the column width.
        int w = fillWidth ? width : Math.min(d.width, width);
        int h = d.height;
        // The last child grows by the spare height. It shrinks when spare is negative, but never
        // below 0.
        if (fillHeight && c == last) h = Math.max(h + spare, 0);
        int x = insets.left + hgap;
        if (!fillWidth) {
          if (alignment == CENTER) x += (width - w) / 2;
          else if (alignment == RIGHT) x += width - w;
        }
        c.setBounds(x, y, w, h);
        y += h + vgap;
      }
    }
  }

  public String toString() {
    return getClass().getName() + "[hgap=" + hgap + ",vgap=" + vgap + ",align=" + alignment
        + ",fillWidth=" + fillWidth + ",fillHeight=" + fillHeight + "]";
  }
}
