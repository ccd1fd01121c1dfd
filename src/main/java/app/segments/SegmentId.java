/*
 * Holds one short read from the stream; release does nothing and toString prints the number.
 */
package app.segments;

import java.io.DataInputStream;
import java.io.IOException;

public class SegmentId {
  private short value;


  public SegmentId(DataInputStream input) throws IOException {
    read(input);
  }

  public void release() {
  }


  void read(DataInputStream input) throws IOException {
    this.value=input.readShort();
  }


  public String toString() {
    return ""+value;
  }
}
