package app.drill;

import java.awt.Graphics;

/**
 * A class to combine a string and its starting x position.
 * It should always be used in conjunction with a TextBlock
 */

class TextLine {
  private int x;  // Starting position
  private String text;

  final TextProp owner;

  public TextLine(TextProp hi, int xPos, String s) {
    owner = hi;
    x = xPos;
    text = s;
  }
  /**
   * baseline is the y of the text baseline, as Graphics.drawString expects.
   */
  public void drawAt(Graphics g, int baseline) {
    g.drawString(text, x, baseline);
  }
}
