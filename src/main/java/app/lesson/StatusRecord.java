package app.lesson;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Timestamp and flag of an item, which can be written to and read
 * from a data stream.
 */
class StatusRecord {

    long timestamp = 0;
    byte flag = 0;

    public StatusRecord() {

    }

    /**
     * Used to load a status record from a stream.
     */
    public StatusRecord(DataInputStream in) throws IOException {
        // Wire layout is an 8-byte timestamp then one flag byte, matching write().
        this.timestamp = in.readLong();
        this.flag = in.readByte();
    }


    public void copyFrom(StatusRecord snap) {
        this.flag = snap.flag;
        this.timestamp = snap.timestamp;
    }

    public void loadFrom(GradeRecord bi) {
        this.timestamp = bi.timestamp;
        this.flag = (byte) bi.flag;
    }

    /**
     * Write only the bytes needed to flatten this item.
     */
    public void write(DataOutputStream out) throws IOException {
        out.writeLong(this.timestamp);
        out.writeByte(this.flag);

    }

    /**
     * A timestamp of 0 counts as unset.
     */
    public boolean hasTimestamp() {
        if (this.timestamp != 0) {
            return true;
        }
        else {
            return false;
        }
    }
}
