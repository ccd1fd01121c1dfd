/*
 * Keeps an ordered list of Selection records. It reads them from a stream as an ignored int, a
 * signed byte count, and that many Selection records. It can drop selections whose indices no
 * longer match any entry of a Page.
 */
package app.drill;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class SelectionList extends Vector {
  public SelectionList() {
    super();
  }
  public SelectionList(DataInputStream in) throws IOException {
    super();
    in.readInt();

    // The count is a signed byte, so a stored value above 127 reads as negative and no selections
    // are added.
    byte count = in.readByte();
    for (int ix = 0; ix<count; ix++) {
      add(new Selection(in));
    }
  }
  public Selection selectionAt(int ix) {
    // An out-of-range index yields null rather than an exception.
    if (ix<0 |
        ix>=size()) { return null; }
    return (Selection)elementAt(ix);
  }

  public void removeSelection(Selection that) {
    remove(that);
  }

  public void removeOrphans(Page hp) {
    // Walks from the end so that removing an entry does not shift entries still to be visited.
    for (int ix=size()-1; ix>=0; ix--) {
      Selection s = selectionAt(ix);
      if (s.isOrphaned(hp)) {
        System.out.println("Found an orphaned selection: ix=" + ix +
          " pg=" + hp.getPageIndex());
        removeSelection(s);
      }
    }
  }
}
