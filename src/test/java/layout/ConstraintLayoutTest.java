package layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class ConstraintLayoutTest {

  @Test
  void childrenStandWhereTheirConstraintsSayWithMinusOneForPreferred() {
    JPanel p = new JPanel(new ConstraintLayout());
    JPanel tuner = new JPanel();
    JPanel slider = new JPanel();
    slider.setPreferredSize(new Dimension(30, 12));
    p.add(tuner, new LayoutConstraints(0, 0, 95, 56));
    p.add(slider, new LayoutConstraints(110, 5, -1, 50));
    p.setSize(300, 300);
    p.doLayout();
    assertEquals(new Rectangle(0, 0, 95, 56), tuner.getBounds());
    assertEquals(new Rectangle(110, 5, 30, 50), slider.getBounds());
    assertEquals(new Dimension(140, 56), p.getPreferredSize());
  }
}
