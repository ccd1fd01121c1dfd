/*
 * Reads a table of per-cell rotation values from a stream and sets them on matching cells across
 * the document's pages, one row per cell index.
 */
package app.drill;

import java.io.DataInputStream;
import java.io.IOException;

public class CellValueReader {
    private final int version = 0;
    private DrillFile document;

    public CellValueReader(DrillFile document) {
        this.document = document;
    }

    public void read(DataInputStream in) throws IOException {
        int version = in.readInt();
        byte flags = in.readByte();
        short rowCount = in.readShort();
        for (int n = 0; n < rowCount; n++) {
            readRow(in);
        }
    }

    // run-length encoded values for one cell index across consecutive pages
    private void readRow(DataInputStream in) throws IOException {
        // Each row is a cell index, then pairs of run length and value byte, ending when a signed
        // length is zero or below; pages count up from 0 across runs, so runs of 3 and 2 set pages
        // 0–2 and 3–4.
        short cellIndex = in.readShort();
        int run = in.readByte();
        byte val = 0;
        int at = 0;
        while (run > 0) {
            val = in.readByte();
            while (run-- > 0) {
                Page current = document.getPage(at++);
                if (current != null) {
                    Cell cell = current.binarySearch(cellIndex);
                    if (cell != null)
                        cell.setRotation(val);
                }
            }
            run = in.readByte();
        }
    }
}
