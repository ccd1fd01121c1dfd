package ui.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class BeansTest {

  @Test
  void holdingTheArrowKeepsMovingTheItemSpinnerUntilReleased() throws Exception {
    ItemSpinner spinner = new ItemSpinner();
    Vector<String> items = new Vector<String>();
    for (int i = 0; i < 20; i++) items.add("item" + i);
    spinner.setItems(items);
    spinner.setSelectedIndex(0);
    ArrowButton arrow = (ArrowButton) spinner.dropButton;
    assertTrue(arrow.contains(1, 1)); // the upper-left half steps forward
    MouseEvent press = new MouseEvent(arrow, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false);
    // The listener is called directly, with no event queue. The first step happens at once, so 0
    // becomes 1.
    arrow.mousePressed(press);
    assertEquals(1, spinner.getSelectedIndex());
    assertEquals("item1", spinner.textField.getText());
    Thread.sleep(700);
    arrow.mouseReleased(press);
    int held = spinner.getSelectedIndex();
    // Above 2 means at least two more steps came from holding alone.
    assertTrue(held > 2, "repeated while held: " + held);
    Thread.sleep(300);
    // No change after release shows that the repeat has stopped.
    assertEquals(held, spinner.getSelectedIndex());
  }

  @Test
  void textIconButtonPaintsThroughItsPainter() {
    BookCoverPanel button = new BookCoverPanel();
    button.setText("START");
    button.setForeground(Color.black);
    button.setSize(80, 50);
    BufferedImage image = new BufferedImage(80, 50, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    button.paint(g);
    g.dispose();
    int painted = 0;
    // The ARGB image starts fully transparent, so any pixel with nonzero alpha was painted.
    for (int x = 0; x < 80; x++)
      for (int y = 0; y < 50; y++)
        if ((image.getRGB(x, y) >>> 24) != 0) painted++;
    assertTrue(painted > 0);
  }
}
