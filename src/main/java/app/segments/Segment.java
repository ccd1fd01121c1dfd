/*
 * Reads one segment from a stream in a fixed order: start and stop as shorts, then group and
 * transition as short-length byte strings, then its id list. release drops the id list and the
 * owner link.
 */
package app.segments;

import java.io.DataInputStream;
import java.io.IOException;

public class Segment {

  private String group,transition,notes=null;
  private int start,stop;

  private SegmentIdList ids;

  private SegmentList owner;


  public Segment(SegmentList owner,DataInputStream input) throws IOException {
    this.owner=owner;

    load(input);
  }

  public void release() {
    if(ids!=null) ids.release();
    ids=null;
    owner=null;
  }

  /**
   * The short gives how many bytes follow, and each byte maps straight to one char.
   */
  private String readString(DataInputStream input) throws IOException {
    short size=input.readShort();
    StringBuffer buffer=new StringBuffer(size);
    for(int i=0;i<size;i++) {
      int x=input.readUnsignedByte();
      buffer.append((char)x);
    }
    return buffer.toString();
  }

  void load(DataInputStream input) throws IOException {
    start=(int)input.readShort();
    stop=(int)input.readShort();

    group=readString(input);
    transition=readString(input);
    ids=new SegmentIdList(this,input);
  }


  public String toString() {
    return "start="+start+", stop="+stop+", group="+group+", transition="+transition+", "+ids;
  }
}
