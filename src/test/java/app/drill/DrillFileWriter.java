package app.drill;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes .3dj drill files for the tests in the layout DrillFile reads: the "3DJV" header, then
 * FourCC chunks, then END.
 */
public class DrillFileWriter {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    public DrillFileWriter() throws IOException {
        this(9);
    }

    public DrillFileWriter(int majorVersion) throws IOException {
        tag("3DJV");
        out.writeInt(0);
        out.writeShort(majorVersion);
        out.writeShort(0); // revision
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(1); // next serial
    }

    private void tag(String fourCC) throws IOException {
        out.writeBytes(fourCC);
    }

    private void byteString(String s) throws IOException {
        out.writeByte(s.length());
        out.writeBytes(s);
    }

    /** PRPT: designer, secondary name and the six flags, limitCount fifth. */
    public DrillFileWriter fileInfo(boolean limitCount) throws IOException {
        tag("PRPT");
        out.writeInt(0);
        out.writeShort(1);
        out.writeChar('D');
        out.writeByte(0);
        for (int i = 0; i < 6; i++) out.writeBoolean(i == 4 && limitCount);
        return this;
    }

    /** PREF: symbol and label fonts, then the drill name. */
    public DrillFileWriter preferences(String drillName) throws IOException {
        tag("PREF");
        out.writeInt(0);
        byteString("Dialog");
        out.writeInt(0);
        out.writeInt(12);
        byteString("Dialog");
        out.writeShort(1);
        out.writeShort(0);
        out.writeInt(8);
        out.writeFloat(1f);
        byteString(drillName);
        return this;
    }

    /** PRF2: the tempo, counts a minute. */
    public DrillFileWriter tempo(int countsPerMinute) throws IOException {
        tag("PRF2");
        out.writeInt(2);
        out.writeShort(countsPerMinute);
        return this;
    }

    public DrillFileWriter grid(String... lines) throws IOException {
        tag("GRID");
        out.writeInt(0);
        out.writeShort(lines.length);
        for (String line : lines) byteString(line);
        return this;
    }

    /** CAST: per label an id, its text and its name. */
    public DrillFileWriter cast(Object... idTextName) throws IOException {
        tag("CAST");
        out.writeInt(0);
        out.writeShort(idTextName.length / 3);
        for (int i = 0; i < idTextName.length; i += 3) {
            out.writeShort((Integer) idTextName[i]);
            byteString((String) idTextName[i + 1]);
            byteString((String) idTextName[i + 2]);
        }
        return this;
    }

    /** PTAB: one set row per id, named "Set n". */
    public DrillFileWriter sets(int... ids) throws IOException {
        tag("PTAB");
        out.writeInt(0);
        out.writeShort(ids.length);
        for (int id : ids) {
            out.writeShort(id);
            byteString("Set " + id);
        }
        return this;
    }

    /** PAGE: per cell a performer id, x, y (field units) and symbol, as 20-byte records. */
    public DrillFileWriter page(Object... idXYSymbol) throws IOException {
        tag("PAGE");
        out.writeInt(0);
        out.writeShort(idXYSymbol.length / 4);
        for (int i = 0; i < idXYSymbol.length; i += 4) {
            byte[] r = new byte[20];
            int id = (Integer) idXYSymbol[i];
            int x = Math.round(((Number) idXYSymbol[i + 1]).floatValue() * 192) + 32768;
            int y = Math.round(((Number) idXYSymbol[i + 2]).floatValue() * 192) + 32768;
            r[0] = (byte) (id >> 8);
            r[1] = (byte) id;
            r[6] = 1; // rank
            r[12] = (byte) ((Character) idXYSymbol[i + 3]).charValue();
            r[13] = (byte) (x >> 8);
            r[14] = (byte) x;
            r[15] = (byte) (y >> 8);
            r[16] = (byte) y;
            out.write(r);
        }
        return this;
    }

    /** COLR: the palette, indexed by the cells' colour byte. */
    public DrillFileWriter colors(java.awt.Color... colors) throws IOException {
        tag("COLR");
        out.writeInt(0);
        out.writeShort(colors.length);
        for (java.awt.Color c : colors) {
            out.writeInt(c.getRed());
            out.writeInt(c.getGreen());
            out.writeInt(c.getBlue());
        }
        return this;
    }

    /** FACE: one run of the same rotation for a cell over the first pages. */
    public DrillFileWriter facing(int cellId, int pages, int rotation) throws IOException {
        tag("FACE");
        out.writeInt(0);
        out.writeByte(0);
        out.writeShort(1);
        out.writeShort(cellId);
        out.writeByte(pages);
        out.writeByte(rotation);
        out.writeByte(0);
        return this;
    }

    /** VIS1: per cell id a look of the given body type, in the 23-field form. */
    public DrillFileWriter looks(int... idBody) throws IOException {
        tag("VIS1");
        out.writeInt(0);
        out.writeShort(idBody.length / 2);
        for (int i = 0; i < idBody.length; i += 2) {
            out.writeShort(idBody[i]);
            out.writeByte(23);
            out.writeShort(idBody[i + 1]);
            out.write(new byte[21]);
        }
        return this;
    }

    /** A chunk the reader does not know: tag, byte length, body. */
    public DrillFileWriter unknown(String fourCC, int length) throws IOException {
        tag(fourCC);
        out.writeInt(length);
        out.write(new byte[length]);
        return this;
    }

    public File save(File file) throws IOException {
        tag("END.");
        file.getParentFile().mkdirs();
        try (FileOutputStream f = new FileOutputStream(file)) {
            f.write(bytes.toByteArray());
        }
        return file;
    }
}
