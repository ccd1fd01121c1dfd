/*
 * Holds one item's grade values as seven bytes plus a timestamp, filled from a GradeRecord or a
 * stream and written back out with write.
 */
package app.lesson;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Snapshot of an item's grade values, which can be written to and read
 * from a data stream.
 */

class ItemSnapshot {
    
    byte kind = 0;
    byte score = 0;
    byte weight = 0;
    byte bonus = 0;
    byte penalty = 0;
    byte extra = 0;
    byte merit = 0;

    /**
     * Carried from a GradeRecord by loadFrom but neither written nor read by the stream methods.
     */
    String comment = null;

    long timestamp = 0;

    public ItemSnapshot() {

    }

    /**
     * Used to load an item snapshot from a stream.
     */
    public ItemSnapshot(DataInputStream in) throws IOException {
        // Reads fields in the exact order write emits them, 7 bytes then an 8-byte long, 15 bytes
        // in all; changing one order without the other misreads the stream.
        kind = in.readByte();
        score = in.readByte();
        weight = in.readByte();
        bonus = in.readByte();
        penalty = in.readByte();
        extra = in.readByte();
        merit = in.readByte();
        timestamp = in.readLong();
    }

    public boolean isActive() {
        if (this.kind != 0) {
            return true;
        }
        else {
            return false;
        }
    }

    public void copyFrom(ItemSnapshot snap) {
        this.kind = snap.kind;
        this.score = snap.score;
        this.weight = snap.weight;
        this.bonus = snap.bonus;
        this.penalty = snap.penalty;
        this.extra = snap.extra;
        this.merit = snap.merit;
        this.timestamp = snap.timestamp;
    }

    public void loadFrom(GradeRecord bi) {
        kind = (byte) bi.kind;
        if (kind == Assignment.PERFORMANCE_ITEM) {
            // Fractions become whole percentages rounded half up: 0.876 gives 88.1, stored as 88.
            // byteValue wraps anything above 127, so 1.5 gives 150 and is stored as -106.
            score = new Double(bi.score * 100 + .5).byteValue();
            weight = new Double(bi.weight * 100 + .5).byteValue();
        }
        else {
            // not a performance item.
            score = new Double(bi.score * 100 + .5).byteValue();
            weight = new Double(bi.weight * 100 + .5).byteValue();
            bonus = new Double(bi.bonus * 100 + .5).byteValue();
        }

        // penalty is not set here and keeps its earlier value.
        extra = new Float(bi.extra * 100f + .5).byteValue();
        merit = (byte) bi.merit;
        comment = bi.comment;
        timestamp = bi.timestamp;
    }

    /**
     * Write only the bytes needed to flatten this item.
     */
    public void write(DataOutputStream out) throws IOException {

        out.writeByte(this.kind);
        out.writeByte(this.score);
        out.writeByte(this.weight);
        out.writeByte(bonus);
        out.writeByte(this.penalty);
        out.writeByte(this.extra);
        out.writeByte(this.merit);
        out.writeLong(this.timestamp);
    }

}
