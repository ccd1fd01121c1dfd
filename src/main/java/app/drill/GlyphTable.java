package app.drill;

import java.io.DataInputStream;
import java.io.IOException;

public class GlyphTable {

  private final int firstChar = 33;
  GlyphMetrics[] metrics = new GlyphMetrics[128];

  public GlyphTable() {
    reset();
  }

  public GlyphTable(DataInputStream in) throws IOException {
    load(in);
  }

  void load(DataInputStream in) throws IOException {
    // The leading int is read only to advance the stream; its value is discarded.
    in.readInt();

    // Entries below firstChar are not stored in the stream and stay null.
    for (int ix = firstChar; ix < metrics.length; ix++) {
      metrics[ix] = new GlyphMetrics(this, in);
    }
  }

  public void reset() {
    // Allocate a full (non-zero-based) table
    for (int ix = 0; ix < metrics.length; ix++) {
      metrics[ix] = new GlyphMetrics(this);
    }
  }
}
