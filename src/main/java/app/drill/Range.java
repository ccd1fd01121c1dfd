package app.drill;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Vector of Double values, stepped through with linear interpolation.
 */

public class Range extends Vector {

    private DrillFile file;
    private int index = 0;
    private String name = null;
    private int step = 0;

    private boolean nameSet = false;

    public Range(DrillFile ownedBy) {
	this.file = ownedBy;
    }

    /**
     * Reads a range from the stream.
     */
    public Range(DrillFile ownedBy, DataInputStream readFrom) throws IOException {
	this(ownedBy);
	// A leading int precedes the name and values and is discarded.
	readFrom.readInt();
	readValues(readFrom);
    }

    /**
     * Reads the name; an empty name is stored as null.
     */
    public void readName(DataInputStream readFrom) throws IOException {
	// The length counts characters, and readChar reads each one as two bytes.
	short nameMax = readFrom.readShort();
	if(nameMax != 0) {
	        StringBuffer readName = new StringBuffer(nameMax);
	        for(int i = 0; i < nameMax; i++) {
                    readName.append(readFrom.readChar());
	        }
	        this.name = readName.toString();
	} else {
	        this.name = null;
	}
    }

    /**
     * Reads the name followed by the values.
     */
    public void readValues(DataInputStream readFrom) throws IOException {
	/** first name, may be null */
	readName(readFrom);

	/**
	 * rest is ranged data
	 */
	short elementCount = readFrom.readShort();
	for(int i = 0; i < elementCount; i++) {
            this.addElement(new Double(readFrom.readDouble()));
	}
    }

    public boolean hasName() {
	return this.name != null ?  true : false;
    }

    /**
     * Value at the index, or 0 when out of range.
     */
    public double valueAt(int index) {
	// Out-of-range indices yield 0.0 instead of throwing.
	return index < 0 | index >= this.size() ?  0.0f :
                ((Double) this.elementAt(index)).doubleValue();
    }

    /**
     * Starts again at the first value.
     */
    public double rewind() {
	this.index = 0;
	this.step = 0;
	return valueAt(0);
    }

    public boolean isExhausted() {
	return this.index >= this.size() ? true : false;
    }

    /**
     * Next step: value(a) + ((value(b) - value(a)) * u), moving to the
     * next value after the file's cached count of steps.
     */
    public double nextInterpolated() {
	// Each value is held for cachedCount steps. With cachedCount 4 between values 10 and 20, calls
	// return 12.5, 15, 17.5, then 20 as the index moves on. A cachedCount of 1 or less advances on
	// every call.
	this.step++;
	if(this.step >= this.file.cachedCount) {
	    this.step = 0;
	    this.index++;
	    return valueAt(index);
	} else {
	    double a = valueAt(index);
	    double b = valueAt(index + 1);
	    return a + (b - a) * ((double)this.step / (double)this.file.cachedCount);
	}
    }

    /**
     * Returns the name, or an empty string.
     */
    public String getName() {
	return this.name == null ? "" : this.name;
    }
}
