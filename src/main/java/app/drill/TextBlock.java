/*
 * Places wrapped lines for one TextProp box one line height apart, starting below the anchor's y.
 * If the lines would be taller than the box, fitAndDraw first shrinks the spacing to fit.
 */
package app.drill;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

/**
 *  The wrapped lines of a TextProp, drawn inside its box.
 */

class TextBlock extends Vector {
  private int x;
  private int baseY;
  private int lineHeight;
  private int height;  // From anchor to second corner.

  final TextProp owner;

  public TextBlock(TextProp prop, Graphics g, Font f, Point anchor, Point corner) {
    owner = prop;
    // The 3-pixel left padding matches the x that TextProp uses when measuring wrap width.
    x = anchor.x + 3;
    baseY = anchor.y;
    lineHeight = g.getFontMetrics(f).getHeight();
    height = corner.y - anchor.y;
  }

  public void addLine(String s) {
    add(new TextLine(owner, x, s));
  }

  public TextLine lineAt(int ix) {
    return (TextLine)elementAt(ix);
  }

  private int baselineY(int ix) {
    return baseY + (ix + 1) * lineHeight;
  }

  private boolean overflows() {
    if (size() * lineHeight > height) return true;
    return false;
  }

  public void drawLines(Graphics g) {
    for (int ix = 0; ix < size(); ix++) {
      lineAt(ix).drawAt(g, baselineY(ix));
    }
  }

  public void fitAndDraw(Graphics g) {
    if (overflows()) {
      // Integer division spreads the lines over the box. For example, height 40 with 4 lines of
      // height 15 (60 total) gives a spacing of 10, and this spacing stays on the object.
      lineHeight = height / size();
    }
    drawLines(g);
  }
}
