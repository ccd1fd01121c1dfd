package layout;

import java.io.Serializable;

/**
 * Position and size of one child in a ConstraintLayout. A width or height of -1 (or less) means
 * the child's preferred width or height.
 */
public class LayoutConstraints implements Serializable {

  int x;
  int y;
  int width;
  int height;

  public LayoutConstraints(int x, int y, int width, int height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  /**
   * Lists the fields in declaration order, for example LayoutConstraints[10,20,-1,-1] for a child
   * at its preferred size.
   */
  public String toString() {
    return "LayoutConstraints[" + x + "," + y + "," + width + "," + height + "]";
  }
}
