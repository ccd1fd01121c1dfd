package app.drill;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class Selection {
  String name = null;
  String description = null;
  boolean locked = false;
  Vector indices = new Vector();   // Shorts
  String note = "";

  public Selection() {
  }

  public Selection(DataInputStream in) throws IOException {
    // Conditional name read
    byte len = in.readByte();
    if (len>0) {
      StringBuffer sb = new StringBuffer(len);
      for (int ix=0;ix<len;ix++) {
        // Each byte is read unsigned and becomes a char directly, so bytes above 127 map to
        // Latin-1.
        sb.append((char) (in.readUnsignedByte()));
      }
      name = sb.toString();
    }

    len = in.readByte();
    if (len>0) {
      StringBuffer sb = new StringBuffer(len);
      for (int ix=0;ix<len;ix++) {
        sb.append((char) (in.readUnsignedByte()));
      }
      description = sb.toString();
    }

    locked = in.readBoolean();

    int handleCount = in.readShort();
    // A zero or negative count reads no indices.
    if (handleCount>0) {
      for (int ix = 0; ix<handleCount; ix++) {
        indices.add(new Short(in.readShort()));
      }
    }
  }

  public short indexAt(int ix) {
    return ((Short)indices.elementAt(ix)).shortValue();
  }

  /**
   *  True if none of the indices resolves to an entry of the row.
   */
  public boolean isOrphaned(Page row) {
    for (int ix = 0; ix<indices.size(); ix++) {
      if (row.binarySearch(indexAt(ix))!=null) return false;
    }
    return true;
  }
}
