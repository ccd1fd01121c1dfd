package layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class AlignedFlowLayoutTest {

  private static JPanel child(int w, int h) {
    JPanel c = new JPanel();
    c.setPreferredSize(new Dimension(w, h));
    return c;
  }

  private static JPanel panel(AlignedFlowLayout layout, int w, int h, JPanel... children) {
    JPanel p = new JPanel(layout);
    for (JPanel c : children) p.add(c);
    p.setSize(w, h);
    p.doLayout();
    return p;
  }

  @Test
  void stacksVisibleChildrenTopDownAcrossTheWidth() {
    JPanel a = child(50, 20), hidden = child(40, 40), b = child(80, 30);
    hidden.setVisible(false);
    AlignedFlowLayout layout = new AlignedFlowLayout();
    JPanel p = panel(layout, 200, 300, a, hidden, b);
    assertEquals(new Rectangle(5, 5, 190, 20), a.getBounds());
    assertEquals(new Rectangle(5, 30, 190, 30), b.getBounds());
    // 5 + 20 + 5 + 30 + 5 high, widest child plus both hgaps.
    assertEquals(new Dimension(90, 65), layout.preferredLayoutSize(p));
  }

  @Test
  void alignmentOneCentresTheStack() {
    // The screens' setAlignment(1) with setVgap(20): title and card sit in the middle.
    JPanel a = child(50, 20), b = child(80, 30);
    AlignedFlowLayout layout = new AlignedFlowLayout();
    layout.setAlignment(1);
    layout.setVgap(20);
    panel(layout, 200, 300, a, b);
    // The stack is 20 + 20 + 20 + 30 + 20 = 110 high, so 95 is left above and below.
    assertEquals(115, a.getY());
    assertEquals(155, b.getY());
  }

  @Test
  void withoutFillWidthAlignmentTwoPutsChildrenRightAndBottom() {
    JPanel a = child(50, 20);
    AlignedFlowLayout layout = new AlignedFlowLayout();
    layout.setAlignment(2);
    layout.setHgap(0);
    layout.setVgap(0);
    layout.setFillWidth(false);
    panel(layout, 200, 100, a);
    assertEquals(new Rectangle(150, 80, 50, 20), a.getBounds());
  }

  @Test
  void fillHeightGivesTheLastChildTheRest() {
    JPanel a = child(50, 20), b = child(50, 30);
    AlignedFlowLayout layout = new AlignedFlowLayout();
    layout.setAlignment(1);
    layout.setFillHeight(true);
    panel(layout, 100, 200, a, b);
    assertEquals(5, a.getY());
    assertEquals(new Rectangle(5, 30, 90, 165), b.getBounds());
  }
}
