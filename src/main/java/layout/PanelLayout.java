package layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;

/**
 * Stacking layout: every child fills the whole panel, inside its insets, one over another.
 * The panel's preferred size is the largest preferred size of its children.
 */
public class PanelLayout implements LayoutManager2, Serializable {

  public PanelLayout() {
  }

  /**
   * No per-child state is kept, because layoutContainer reads the children straight from the
   * container.
   */
  public void addLayoutComponent(String name, Component comp) {
  }

  public void addLayoutComponent(Component comp, Object constraints) {
  }

  public void removeLayoutComponent(Component comp) {
  }

  public Dimension preferredLayoutSize(Container target) {
    return layoutSize(target, true);
  }

  public Dimension minimumLayoutSize(Container target) {
    return layoutSize(target, false);
  }

  public Dimension maximumLayoutSize(Container target) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  /**
   * The result is the largest child size plus the insets. Children of 100x40 and 60x80 inside
   * insets of 5 give 110x90, and an empty panel is just its insets.
   */
  private Dimension layoutSize(Container target, boolean preferred) {
    synchronized (target.getTreeLock()) {
      Dimension size = new Dimension(0, 0);
      for (int i = 0; i < target.getComponentCount(); i++) {
        Component c = target.getComponent(i);
        // Hidden children do not count toward the size, though layoutContainer still gives them
        // the full bounds.
        if (!c.isVisible()) continue;
        Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
        size.width = Math.max(size.width, d.width);
        size.height = Math.max(size.height, d.height);
      }
      Insets insets = target.getInsets();
      size.width += insets.left + insets.right;
      size.height += insets.top + insets.bottom;
      return size;
    }
  }

  public void layoutContainer(Container target) {
    synchronized (target.getTreeLock()) {
      Insets insets = target.getInsets();
      int w = target.getWidth() - insets.left - insets.right;
      // w and h go negative when the insets are larger than the panel.
      int h = target.getHeight() - insets.top - insets.bottom;
      for (int i = 0; i < target.getComponentCount(); i++) {
        target.getComponent(i).setBounds(insets.left, insets.top, w, h);
      }
    }
  }

  public float getLayoutAlignmentX(Container target) {
    return 0.5f;
  }

  public float getLayoutAlignmentY(Container target) {
    return 0.5f;
  }

  public void invalidateLayout(Container target) {
  }
}
