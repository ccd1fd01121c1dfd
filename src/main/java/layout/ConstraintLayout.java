package layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * XY layout: each child stands where its LayoutConstraints put it, measured from the panel's
 * insets; -1 for the width or height means the child's preferred width or height. A child added
 * with no constraints stands at 0,0 at its preferred size. The panel's preferred size reaches the
 * right and bottom edges of its children.
 */
public class ConstraintLayout implements LayoutManager2, Serializable {

  private final Map<Component, LayoutConstraints> constraints = new HashMap<Component, LayoutConstraints>();

  public ConstraintLayout() {
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void addLayoutComponent(Component comp, Object constraint) {
    // Constraints of any other type are ignored, and the child falls back to 0,0. A later add with
    // new constraints replaces the old ones.
    if (constraint instanceof LayoutConstraints) {
      constraints.put(comp, (LayoutConstraints) constraint);
    }
  }

  public void removeLayoutComponent(Component comp) {
    // Without this, removed children would stay as keys in the map.
    constraints.remove(comp);
  }

  private LayoutConstraints getConstraints(Component comp) {
    LayoutConstraints c = constraints.get(comp);
    // The default is made fresh on each call and not stored, so the map only holds constraints
    // given when a child was added.
    return c != null ? c : new LayoutConstraints(0, 0, -1, -1);
  }

  private int width(Component comp, LayoutConstraints c, boolean preferred) {
    // Any width of 0 or more is used as given. Only a negative value falls back to the child's own
    // size.
    if (c.width >= 0) return c.width;
    return preferred ? comp.getPreferredSize().width : comp.getMinimumSize().width;
  }

  private int height(Component comp, LayoutConstraints c, boolean preferred) {
    if (c.height >= 0) return c.height;
    return preferred ? comp.getPreferredSize().height : comp.getMinimumSize().height;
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

  private Dimension layoutSize(Container target, boolean preferred) {
    synchronized (target.getTreeLock()) {
      Dimension size = new Dimension(0, 0);
      for (int i = 0; i < target.getComponentCount(); i++) {
        Component comp = target.getComponent(i);
        if (!comp.isVisible()) continue;
        LayoutConstraints c = getConstraints(comp);
        // The size reaches the furthest right edge: x 10 with width 50 reaches 60.
        size.width = Math.max(size.width, c.x + width(comp, c, preferred));
        size.height = Math.max(size.height, c.y + height(comp, c, preferred));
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
      for (int i = 0; i < target.getComponentCount(); i++) {
        Component comp = target.getComponent(i);
        if (!comp.isVisible()) continue;
        LayoutConstraints c = getConstraints(comp);
        // The preferred size is always used here, even though minimumLayoutSize uses minimums, so
        // a child is never shrunk to fit the panel.
        comp.setBounds(insets.left + c.x, insets.top + c.y, width(comp, c, true), height(comp, c, true));
      }
    }
  }

  public float getLayoutAlignmentX(Container target) {
    return 0.5f;
  }

  public float getLayoutAlignmentY(Container target) {
    return 0.5f;
  }

  /**
   * Nothing is cached, so there is nothing to clear.
   */
  public void invalidateLayout(Container target) {
  }
}
