package app.drill;

import app.chart.view.ViewTransform;
import app.config.Point2;
import app.model2.Bounds;

import java.awt.Point;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Page rows in file order. Each per-row reader applies its data to the most recently added row,
 * and reads past the data of a row that was dropped.
 */
public class RowList extends Vector {
    private DrillFile document;
    private boolean rowDropped = false;

    public RowList(DrillFile document) {
        this.document = document;
    }

    /**
     * Returns true if any layout was filled. The first row is never filled, and a run of missing
     * rows all receive the last present layout.
     */
    boolean fillMissingData() {
        System.out.println("Replacing props that were filtered during save.");
        boolean issueCancelledCount = false; // nothing
        Page last = null;
        Iterator p = this.iterator();
        while (p.hasNext()) {
            Page cur = (Page) p.next();
            if (last != null && cur.layout == null) {
                if (last.layout != null) {
                    // copy the layout of the previous row into the missing one
                    cur.layout = new OptionsPanel(document, last.layout);
                    issueCancelledCount = true;
                }
            }
            last = cur;
        }
        return issueCancelledCount;
    }

    void readRow(DataInputStream in) throws IOException {
        // The page is read before the limit check so the stream advances even when the row is
        // dropped.
        Page p = new Page(document, in); // create row
        rowDropped = true;
        // skip the row if the count restriction is exceeded
        if (document.getSettings().getBoolean("COUNT_RESTRICTION")
                && size() > document.getSettings().getInt("COUNT_RESTRICTION_LIMIT")) {
            return;
        }
        // Keeps at most 81 rows.
        if (document.limitCount && size() > 80)
            return;
        rowDropped = false;
        super.addElement(p);
    }

    public Page getRow(int n) {
        // Out-of-range indexes give null. refreshRange relies on this for the row after the last.
        if (n < 0 | n >= size())
            return null; // end of list
        return (Page) elementAt(n);
    }

    // the detail goes with the last row read
    void readRowDetail(DataInputStream in, int additionalDetail) throws IOException {
        // Read first to consume the stream, even when the detail is then discarded.
        OptionsPanel detailed = new OptionsPanel(document, in, additionalDetail);
        // skip the detail when the count restriction is exceeded
        if (document.getSettings().getBoolean("COUNT_RESTRICTION")
                && size() > document.getSettings().getInt("COUNT_RESTRICTION_LIMIT")) {
            return;
        }
        if (rowDropped)
            return;
        ((Page) lastElement()).layout = detailed; // set the data
    }

    // row layout goes with the last row read; a dropped row's is read into a spare row
    void readRowSettings(DataInputStream in) throws IOException {
        if (rowDropped)
            new Page(document).getLayout().readSupplement(document, in);
        else
            ((Page) lastElement()).readLayout(in);
    }

    // update for rotation values after layout
    void readRowFlags(DataInputStream in) throws IOException {
        (rowDropped ? new Page(document) : (Page) lastElement()).readCellUpdates(in);
    }

    // custom listener for page
    void readRowCustom(DataInputStream in) throws IOException {
        Bounds custom = new Bounds(in);
        if (!rowDropped)
            ((Page) lastElement()).setListener(custom);
    }

    // point tags go with row
    void readRowTags(DataInputStream in) throws IOException {
        SelectionList tags = new SelectionList(in);
        // skip the tags when the count restriction is exceeded
        if (document.getSettings().getBoolean("COUNT_RESTRICTION")
                && size() > document.getSettings().getInt("COUNT_RESTRICTION_LIMIT")) {
            return;
        }
        if (rowDropped)
            return;
        // delete selected points that no longer exist
        Page lastAddedRow = (Page) lastElement();
        // Orphans are removed before the empty check. An empty result leaves the previous
        // selection in place.
        tags.removeOrphans(lastAddedRow);
        if (!tags.isEmpty()) {
            lastAddedRow.selection = tags;
        }
    }

    // the midpoint in screen space
    private Point midPoint(ViewTransform vt, Cell a, Cell b) {
        // Without a second cell, this is the first cell's own point.
        if (b == null)
            return new Point(a.getScreenPoint(vt));
        Point p1 = a.getScreenPoint(vt);
        Point p2 = b.getScreenPoint(vt);
        return new Point((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
    }

    // midpoint in layout space
    private Point2 midCoord(Cell a, Cell b) {
        if (b == null)
            return new Point2(a.position);
        Point2 p1 = a.position;
        Point2 p2 = b.position;
        return new Point2((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
    }

    // recompute the transition state of the cells on every row
    public void refreshAll(ViewTransform vt) {
        // refreshRange resets cachedCount to 1 and sets it to 2 once any non-blank cell is
        // visited.
        document.cachedCount = 1;
        if (size() > 0)
            refreshRange(vt, 0, size() - 1);
    }

    // recompute the transition state of the cells on the rows between top and
    // bottom, comparing each row with the one after it
    public void refreshRange(ViewTransform vt, int top, int bottom) {
        document.cachedCount = 1;
        // The order is normalized, so (5,2) refreshes the same rows as (2,5).
        int bot = top > bottom ? top : bottom;
        int topc = top > bottom ? bottom : top;
        int localtp = topc;
        int localbp = bot;
        int n = 0;
        int i = 0;
        Cell cell;
        Cell nextCell;
        Page current;
        Page next;
        for (n = localtp; n <= localbp; n++) {
            current = (Page) getRow(n);
            // Null for the last row. The cell then counts as changing position.
            next = (Page) getRow(n + 1);
            if (current == null)
                continue; // snag
            for (i = 0; i < current.size(); i++) {
                cell = current.getShape(i);
                int state = cell.getStateBits();
                nextCell = null;
                if (next != null) {
                    // match the cells in the two rows
                    nextCell = next.findMatching(cell);
                    // compute position of the matching cell
                    if (nextCell != null)
                        nextCell.updateLayout(vt);
                }
                boolean differPos = true;
                if (nextCell != null)
                    differPos = !cell.position.isSamePosition(nextCell.position);
                // rowOdd holds for rows 1, 3 and 5. rowLittle holds when n mod 4 is 2 or 3, for
                // example rows 2, 3, 6 and 7.
                boolean rowOdd = (n % 2 == 1);
                boolean rowLittle = (n % 4 > 1);
                // deal with all circumstances...
                if (state == 0) {
                    // all blank, forget it
                    cell.primaryScreenPoint = null;
                    cell.secondaryScreenPoint = null;
                    cell.highlightFirst = false;
                    cell.highlightSecond = false;
                    cell.primaryPosition = null;
                    cell.secondaryPosition = null;
                    continue;
                }
                if (differPos) {
                    document.cachedCount = 2;
                    // The secondary point is the midpoint, so screen points (10,10) and (30,20)
                    // give (20,15). With no next cell, the earlier points are kept.
                    if (state == 4) {
                        if (cell != null && nextCell != null) {
                            cell.primaryScreenPoint = null;
                            cell.secondaryScreenPoint = midPoint(vt, cell, nextCell);
                            cell.primaryPosition = null;
                            cell.secondaryPosition = midCoord(cell, nextCell);
                        }
                    } else if (state == 6) {
                        // On odd rows the primary point is the next row's cell position. On even
                        // rows, or with no match, the points are cleared.
                        if (rowOdd && nextCell != null) {
                            cell.primaryScreenPoint = nextCell.getScreenPoint(vt);
                            cell.secondaryScreenPoint = null;
                            cell.primaryPosition = nextCell.position;
                            cell.secondaryPosition = null;
                        } else {
                            cell.primaryScreenPoint = null;
                            cell.secondaryScreenPoint = null;
                            cell.primaryPosition = null;
                            cell.secondaryPosition = null;
                        }
                    } else { // any other state
                        cell.primaryScreenPoint = null;
                        cell.secondaryScreenPoint = null;
                        cell.primaryPosition = null;
                        cell.secondaryPosition = null;
                    }
                    cell.highlightFirst = false;
                    cell.highlightSecond = false;
                } else { // position is the same in the next row
                    document.cachedCount = 2;
                    // Highlights are only set in this branch. Cells in other states keep their
                    // earlier highlight values.
                    if (state == 2 && rowOdd) {
                        cell.highlightFirst = true;
                        cell.highlightSecond = true;
                    }
                    if (state == 4) {
                        cell.highlightFirst = false;
                        cell.highlightSecond = true;
                    }
                    if (state == 6 && rowLittle) {
                        cell.highlightFirst = true;
                        cell.highlightSecond = true;
                    }
                    cell.primaryScreenPoint = null;
                    cell.secondaryScreenPoint = null;
                    cell.primaryPosition = null;
                    cell.secondaryPosition = null;
                }
            }
        }
    }
}
