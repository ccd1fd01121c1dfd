/*
 * Holds one glyph's width and its left and top offsets. The values are either zeroed or read from
 * a stream as big-endian shorts.
 */
package app.drill;

import java.io.DataInputStream;
import java.io.IOException;

public class GlyphMetrics {
  public int width;
  public int left, top;
  final GlyphTable owner;

  public GlyphMetrics(GlyphTable table) {
    owner = table;
    width = 0;
    left = 0;
    top = 0;
  }

  public GlyphMetrics(GlyphTable table, DataInputStream in) throws IOException {
    owner = table;
    width = 0;
    left = 0;
    top = 0;
    load(in);
  }

  void load(DataInputStream in) throws IOException {
    short temp;

    // Blanks are saved as -1 width characters.
    temp = in.readShort();
    // A -1 width ends the record after one short. Left and top are then not read, and all three
    // fields stay zero.
    if (temp == -1) {
      return;
    }
    width = temp;
    left = in.readShort();
    top = in.readShort();
  }

}
