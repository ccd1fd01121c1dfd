/*
 * Draws a block of text inside a rectangle given by two world-space endpoints. The endpoints come
 * from a stream or a copy. The first draw, or update, maps them through a ViewTransform to screen
 * corners cached in points, and reset clears that cache so the next draw recomputes it. draw
 * paints, borders and clips the box, then drawText splits the text at newlines, wraps each piece
 * by words to the box width and hands the lines to a TextBlock for placement.
 */
package app.drill;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Shape;
import java.io.DataInputStream;
import java.io.IOException;
import java.text.BreakIterator;
import app.chart.view.ViewTransform;
import app.config.Point2;
import app.config.ResourceStrings;

public class TextProp extends SceneItem {
  public Point2[] endpoints = new Point2[2];
  public Point[] points = null;
  String text = null;
  public boolean bordered = true; // Draw rectangle?
  public boolean transparent = false; // Must draw other stuff first.
  public boolean serif = false;
  public int fontSize = 12;
  private final static int[] zoomSizes = {2880,2560,1920,1650,1440,1280,1024};
  private final static float[] zoomFactors = {0.6F, 0.7F, 0.8F, 0.9F, 1.0F, 1.1F, 1.5F};

  public String name = null;
  public String label = null;
  public boolean selected = false;

  public TextProp() {
    flags = 2;
  }
  public TextProp(DrillFile lib) {
    super(lib);
    flags = 2;
  }

  /**
   * Screen points are not copied, so the copy computes them on its first draw.
   */
  public TextProp(TextProp t) {
    this();
    type = t.type;
    endpoints[0] = new Point2(t.endpoints[0]);
    endpoints[1] = new Point2(t.endpoints[1]);
    text = t.text;
    bordered = t.bordered;
    transparent = t.transparent;
    serif = t.serif;
    fontSize = t.fontSize;
    name = t.name;
    label = t.label;
    selected = t.selected;
  }
  public TextProp(DrillFile lib, DataInputStream in)
      throws IOException {
    this(lib);
    type = in.readShort();
    endpoints[0] = new Point2(in.readFloat(), in.readFloat());
    endpoints[1] = new Point2(in.readFloat(), in.readFloat());
    bordered = in.readBoolean();
    transparent = in.readBoolean();
    serif = in.readBoolean();
    // Read as a signed byte, so a stored size above 127 becomes negative.
    int rawSize = in.readByte();
    fontSize = rawSize;

    // The text encoding depends on the library state: either a short length followed by one byte
    // per char, or a modified-UTF-8 string.
    if (lib.isLoaded()) {
      short len = in.readShort();
      StringBuffer sb = new StringBuffer(len);
      for (int ix = 0; ix<len; ix++) {
        sb.append((char)(in.readUnsignedByte()));
      }
      text = sb.toString();
    } else {
      try {
        text = in.readUTF();
      } catch (IOException e) {
        // Replaces the read error with a looked-up message; the original exception is not
        // attached.
        throw new IOException(
          ResourceStrings.lookup("drill.TextProp.6") + " Text Prop ");
      }
    }

    name = null;
    label = null;
    selected = false;
  }

  public Font createFont () {
    if (serif) {
      return new Font("Times", Font.PLAIN, fontSize);
    } else {
      return new Font("Arialuni", Font.PLAIN, fontSize);
    }
  }
  @Override
  public Object clone() {
    // These should never get nulls, but let's be safe
    if (endpoints[0]==null || endpoints[1]==null) return null;
    TextProp rval = new TextProp();
    rval.type = type;
    rval.endpoints[0] = new Point2(endpoints[0]);
    rval.endpoints[1] = new Point2(endpoints[1]);
    if (points!=null) {
      rval.points = new Point[2];
      if (points[0]!=null) {
        rval.points[0] = new Point(points[0]);
      }
      if (points[1]!=null) {
        rval.points[1] = new Point(points[1]);
      }
    }
    if (text!=null) {
      rval.text = new String(text);
    }

    rval.bordered = bordered;
    rval.transparent = transparent;
    rval.serif = serif;
    rval.fontSize = fontSize;
    rval.name = name;
    rval.label = label;
    rval.selected = selected;
    return rval;
  }


  @Override
  public void update(ViewTransform view) {
    computePoints(view);
  }
  @Override
  public void reset() {
    points = null;
  }
  public void computePoints(ViewTransform view) {

    if (points==null) {
      points = new Point[2];
    }

    // An inverted view swaps which endpoint becomes points[0], the corner that drawing, filling
    // and the text origin all start from.
    if (view.isInverted()) {
      if (endpoints[1]!=null) {
        points[0] = view.toScreen(endpoints[1]);
      }
      if (endpoints[0]!=null) {
        points[1] = view.toScreen(endpoints[0]);
      }
    } else {
      if (endpoints[0]!=null) {
        points[0] = view.toScreen(endpoints[0]);
      }
      if (endpoints[1]!=null) {
        points[1] = view.toScreen(endpoints[1]);
      }
    }
  }

  /**
   * Get the position after the end of a line
   * @param s String to scan
   * @param start position to start checking from.
   * @return Index of \n or end of string if no return char.
   *    -1 if no more lines
   */
  private int findLineEnd(String s, int start) {
    // For example, "ab\ncd" gives 2 from start 0, 5 from start 3, and -1 from start 6. A trailing
    // newline therefore yields no extra empty line.
    int len = s.length();
    if (start>=len) return -1;
    for (int ix=start; ix<len; ix++) {
      if (s.charAt(ix)=='\n') {
        return ix;
      }
    }
    // no line end found
    return len;
  }

  /**
   * Convert tabs to a fixed number of spaces.
   * @param old String containing text.
   * @return String containing no tabs.
   */
  private String expandTabs(String old) {
    StringBuffer sb = new StringBuffer();
    for (int ix = 0; ix<old.length(); ix++) {
      if (old.charAt(ix)=='\t') {
        sb.append("                      ");
      } else {
        sb.append(old.charAt(ix));
      }
    }
    return sb.toString();
  }

  private void drawText(Graphics g)  {
    if (text == null) return;
    g.setFont(createFont());
    FontMetrics fm = g.getFontMetrics();
    // The font's full line height is used as the step between lines.
    int baseline = fm.getHeight();
    int x = points[0].x + 3; // should allow left padding.
    int y = points[0].y;
    // The usable width is the box width less 3 pixels of left padding and 10 on the right. For
    // example, x values 100 and 300 give 187.
    int max_pixels_in_line = points[1].x - x - 10;
    TextBlock lines = new TextBlock(this, g, createFont(), points[0], points[1]);

    // A word iterator yields words and the runs of spaces or punctuation between them as separate
    // tokens.
    BreakIterator wordBreak = BreakIterator.getWordInstance();
    int start = 0;
    int end;
    int lineEnd = findLineEnd(text, start);
    while (lineEnd != -1) {
      y += baseline;
      String line = expandTabs(text.substring(start, lineEnd));
      wordBreak.setText(line);
      // nextWord
      end = wordBreak.first();
      int next = wordBreak.next();
      String longword = "";
      String newLine = "";
      // BreakIterator.DONE is -1, so the loop ends after the last token.
      while (next != -1) {
        // Accumulate words until the line is wider than the box, then wrap.
        String word = line.substring(end, next);
        longword = longword + word;
        // Once the accumulated text is too wide, the text before this token (newLine) is emitted
        // and the token starts the next line.
        if (fm.stringWidth(longword) > max_pixels_in_line) {
          lines.addLine(newLine);
          // A lone space at the wrap is dropped, and a token beginning with a space is cut to its
          // trimmed text plus one space. Any other token starts the new line as it is.
          if (word.equals(" ")) {
            longword = "";
          } else if (word.startsWith(" ")) {
            longword = word.trim() + " ";
          } else {
            longword = word;
          }
          y += baseline;
        }
        // newLine always holds the text still waiting to be output for this segment.
        newLine = new String(longword);
        end = next;
        next = wordBreak.next();
      }
      // Drop a trailing carriage return.
      if (newLine.length()>0 && newLine.charAt(newLine.length()-1)=='\r') {
        newLine = newLine.substring(0,newLine.length()-1);
      }
      if (newLine.length()>0) {
        lines.addLine(newLine);
      }
      // An empty segment from "\n\n", or a lone "\r" from a CRLF blank line, adds nothing above.
      // For example, "\r" becomes newLine "\r", which is trimmed to "", so an explicit blank line
      // is added here.
      if (line.length()==0) {
        // empty line produced by rc LF
        lines.addLine("");
      } else if (line.length()==1 && (line.charAt(0)=='\r' | line.charAt(0)=='\n')) {
        // empty line produced by 2 chars indicating empty line.
        lines.addLine("");
      }

      // Skips the '\n' itself.
      start = lineEnd+1; // start scanning next line on next character.
      lineEnd = findLineEnd(text, start);
    }
    lines.fitAndDraw(g);
  }

  @Override
  public void drawInContext(Graphics g, Page context, ViewTransform view) {
    draw( g, view);
  }

  @Override
  public void draw(Graphics g, ViewTransform view) {
    if (!isVisible()) return;
    Shape save=g.getClip();

    // Points are computed lazily and reused on later draws until update or reset.
    if (points==null) {
      computePoints(view);
    }

    // Without text nothing is drawn, not even the border.
    if (text!=null) {
      // Opaque boxes paint a white background, then restore the caller's color for the border and
      // text.
      if (!transparent) {
        Color c = g.getColor();
        g.setColor(Color.white);
        g.fillRect(points[0].x, points[0].y,
                   points[1].x - points[0].x, points[1].y - points[0].y);
        g.setColor(c);
      }
      if (bordered) {
        g.drawRect(points[0].x, points[0].y,
                   points[1].x - points[0].x, points[1].y - points[0].y);
      }
      // Intersects with the current clip so that wrapped text cannot spill outside the box.
      g.clipRect(points[0].x, points[0].y,
                   points[1].x - points[0].x, points[1].y - points[0].y);
      drawText(g);
    }
    // Restores the caller's clip so later items draw unclipped by this box.
    g.setClip(save);
  }
}
