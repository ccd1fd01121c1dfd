/*
 * Holds the segments of a DrillFile, replacing them on each readSegments call and printing them as
 * numbered lines.
 */
package app.segments;

import app.drill.DrillFile;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class SegmentList extends ArrayList {

  private DrillFile owner;
  private boolean loaded=false;


  public SegmentList(DrillFile owner) {
    this.owner=owner;
  }

  public void release() {
    Iterator<Segment> iter=iterator();
    while(iter.hasNext()) {
      Segment item=iter.next();
      item.release();
    }
    clear();
  }


  public void readSegments(DataInputStream input) throws IOException {
    // Releasing first means a second read replaces the list rather than appending to it.
    release();

    // leading int is read and ignored
    input.readInt();
    short count=input.readShort();
    for(int i=0;i<count;i++) add(new Segment(this,input));
  }


  public String toString() {
    StringBuffer buffer=new StringBuffer();
    // Numbering starts at 1, with one segment per line.
    for(int i=0;i<size();i++) buffer.append((i+1)+". "+get(i)+"\n");
    return buffer.toString();
  }

}
