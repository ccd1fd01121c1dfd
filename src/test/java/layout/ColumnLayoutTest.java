package layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class ColumnLayoutTest {

  private static JPanel child(int w, int h, int maxW, int maxH) {
    JPanel c = new JPanel();
    c.setPreferredSize(new Dimension(w, h));
    c.setMaximumSize(new Dimension(maxW, maxH));
    return c;
  }

  private static void layOut(ColumnLayout layout, int w, int h, JPanel... children) {
    JPanel p = new JPanel(layout);
    for (JPanel c : children) p.add(c);
    p.setSize(w, h);
    p.doLayout();
  }

  @Test
  void labelKeepsItsWidthAndTheFieldTakesTheRestOfTheRow() {
    // A form row: a 100-pixel label, then a field that stretches.
    JPanel label = child(100, 15, 100, 15);
    JPanel field = child(10, 20, Integer.MAX_VALUE, Integer.MAX_VALUE);
    layOut(new SpacedLayout(), 300, 21, label, field);
    assertEquals(new Rectangle(0, 3, 100, 15), label.getBounds());
    assertEquals(new Rectangle(100, 0, 200, 21), field.getBounds());
  }

  @Test
  void aCappedFieldLeavesTheRestToTheSpacer() {
    JPanel label = child(100, 15, 100, 15);
    JPanel field = child(150, 20, 200, 20);
    JPanel spacer = child(10, 10, Integer.MAX_VALUE, Integer.MAX_VALUE);
    layOut(new ColumnLayout(), 500, 20, label, field, spacer);
    assertEquals(new Rectangle(100, 0, 200, 20), field.getBounds());
    assertEquals(new Rectangle(300, 0, 200, 20), spacer.getBounds());
  }

  @Test
  void alignmentOneCentresWhatCannotGrow() {
    JPanel center = child(300, 100, 550, Integer.MAX_VALUE);
    ColumnLayout layout = new ColumnLayout();
    layout.setAlignment(1);
    layOut(layout, 800, 400, center);
    assertEquals(new Rectangle(125, 0, 550, 400), center.getBounds());
  }

  @Test
  void columnsWrapChildrenIntoRows() {
    JPanel a = child(10, 10, Integer.MAX_VALUE, Integer.MAX_VALUE);
    JPanel b = child(10, 10, Integer.MAX_VALUE, Integer.MAX_VALUE);
    ColumnLayout layout = new ColumnLayout();
    layout.setColumns(1);
    layOut(layout, 120, 60, a, b);
    assertEquals(new Rectangle(0, 0, 120, 30), a.getBounds());
    assertEquals(new Rectangle(0, 30, 120, 30), b.getBounds());
  }
}
