package notation.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** A staff and its symbols, drawn from the shipped symbol table. */
class StaffPanelTest
{
  private static final String NOTATION_DIR = "data/lib/notation";

  private static BufferedImage paint(StaffPanel staff)
  {
    staff.setSize(120, 100);
    BufferedImage img = new BufferedImage(120, 100, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 24));
    staff.paint(g);
    g.dispose();
    return img;
  }

  private static int green(BufferedImage img, int x0, int x1, int y0, int y1)
  {
    int n = 0;
    for (int x = x0; x < x1; x++)
      for (int y = y0; y < y1; y++)
        if (img.getRGB(x, y) == Color.green.getRGB())
          n++;
    return n;
  }

  @Test
  void drawsFiveLinesAndPlacedSymbols()
  {
    SymbolFont font = new SymbolFont(NOTATION_DIR);
    StaffPanel staff = new StaffPanel(50, 8);
    BufferedImage empty = paint(staff);
    for (int y : new int[] {34, 42, 50, 58, 66})
      assertEquals(Color.green.getRGB(), empty.getRGB(60, y));
    assertEquals(0, green(empty, 0, 120, 70, 100));

    staff.addSymbol(font.createSymbolByName(staff, "treble clef", 5, 0));
    // A whole note two ledger lines below the staff.
    staff.addSymbol(font.createLinedSymbol(staff, "whole note", 60, 40));
    BufferedImage drawn = paint(staff);
    assertNotEquals(0, green(drawn, 0, 30, 0, 100) - green(empty, 0, 30, 0, 100));
    assertEquals(Color.green.getRGB(), drawn.getRGB(60, 74));
    assertEquals(Color.green.getRGB(), drawn.getRGB(60, 82));

    staff.clearSymbols();
    assertEquals(green(empty, 0, 120, 0, 100), green(paint(staff), 0, 120, 0, 100));
  }

  @Test
  void symbolTableMapsNamesToCharacters()
  {
    SymbolFont font = new SymbolFont(NOTATION_DIR);
    assertEquals(201, font.indexOf("treble clef"));
    assertEquals(46, font.indexOf("sharp"));
    assertEquals(-1, font.indexOf("no such symbol"));
    assertNull(font.createSymbolByName(new StaffPanel(), "no such symbol", 0, 0));
    PlacedSymbol clef = font.createSymbolByName(new StaffPanel(), "bass clef", 2, 0);
    assertNotNull(clef);
    assertEquals(2, clef.getXPos());
  }
}
