/*
 * A list of SegmentId read as a short count followed by that many shorts. release releases each
 * item and empties the list, and toString joins the values after "IDs=" with commas.
 */
package app.segments;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class SegmentIdList extends ArrayList {

  public SegmentIdList() {
  }

  public SegmentIdList(Segment segment) {
  }

  public SegmentIdList(Segment segment,DataInputStream input) throws IOException {
    this(segment);
    readItems(input);
  }

  public void release() {
    Iterator<SegmentId> iter=iterator();
    while(iter.hasNext()) {
      SegmentId item=iter.next();
      item.release();
    }
    clear();
  }


  void readItems(DataInputStream input) throws IOException {
    // A count of zero or less adds nothing.
    short count=input.readShort();
    for(int i=0;i<count;i++) add(new SegmentId(input));
  }


  public String toString() {
    StringBuffer buffer=new StringBuffer("IDs=");
    for(int i=0;i<size();i++) {
      if(i>0) buffer.append(",");
      buffer.append(get(i));
    }
    return buffer.toString();
  }
}
