package layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class PanelLayoutTest {

  @Test
  void everyChildFillsThePanelInsideItsBorder() {
    // The progress panel lays its slider over its bar this way.
    JPanel p = new JPanel(new PanelLayout());
    p.setBorder(BorderFactory.createEmptyBorder(2, 3, 4, 5));
    JLabel slider = new JLabel("x");
    JPanel bar = new JPanel();
    bar.setPreferredSize(new Dimension(120, 30));
    p.add(slider);
    p.add(bar);
    p.setSize(200, 50);
    p.doLayout();
    assertEquals(new Rectangle(3, 2, 192, 44), slider.getBounds());
    assertEquals(new Rectangle(3, 2, 192, 44), bar.getBounds());
    assertEquals(new Dimension(128, 36), p.getPreferredSize());
  }
}
