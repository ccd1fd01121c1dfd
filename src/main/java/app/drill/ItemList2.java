package app.drill;

import app.chart.view.ViewTransform;
import java.awt.Graphics;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * List of labels, sortable by id.
 */

public class ItemList2 extends Vector {

    /** sort state constants */
    private final int MODE_NONE = 0x0, MODE_ID = 0x1, MODE_NAME = 0x2, MODE_VALUE = 0x3, MODE_ALL = 0x4;

    /** whether the list is sorted by id */
    private int sorted = MODE_NONE;

    public ItemList2() {}

    /**
     * Reads the labels from the stream and sorts them.
     */
    public ItemList2(DataInputStream readFrom) throws IOException {
	int length;
	Label lab;
	this.clear();
	// A leading int is discarded, and the count that follows is a short.
	readFrom.readInt();
	length = readFrom.readShort();
	for(int i = 0; i < length; i++) {
	    lab = new Label(readFrom);
            insertItem(lab);
        }
        // Sorted once after all labels are in, so later lookups can use binary search.
        sort();
    }

    /**
     * Reads a new list of labels from the stream and sorts it.
     */
    public static ItemList2 readFrom(DataInputStream readFrom) throws IOException {
	ItemList2 returnMe = new ItemList2();

	readFrom.readInt();
	short count = readFrom.readShort();
	for(int i = 0; i < count; i++) {
            returnMe.insertItem(Label.read(readFrom));
	}
        returnMe.sort();
        return returnMe;
    }

    /**
     * Reads label comments by label id.
     */
    public void readNames(DataInputStream readFrom) throws IOException {
	readFrom.readInt();
	int length = readFrom.readShort();
	short labelId;
	Label a;
	for(int i = 0; i < length; i++) {
	    labelId = readFrom.readShort();

	    // Each comment is a byte length followed by one byte per character, widened to char.
	    // Comments for unknown ids are still read, which keeps the stream aligned.
	    int wordLength = readFrom.readUnsignedByte();
	    StringBuffer wordBuffer = new StringBuffer(wordLength);
	    for(int j = 0; j < wordLength; j++) {
		wordBuffer.append((char)readFrom.readUnsignedByte());
	    }
	    a = this.lookup(labelId);
	    if(a != null) {
		a.setComment(wordBuffer.toString());
	    }
	}
    }

    /**
     * Read in label layer values.  Only call after all labels in
     * file have already been read in.
     */
    public void readValues(DataInputStream readFrom) throws IOException {
        // Values for ids not yet in the list are read and dropped, which is why the labels must be
        // read first.
        readFrom.readInt();
        int length = readFrom.readShort();
        short labelId, value;
        Label a = null;
        for(int i = 0; i < length; i++) {
            labelId = readFrom.readShort();
            value = readFrom.readShort();
            a = lookup(labelId);
            if(a != null) {
            	a.setLayer(value);
	    }
        }
    }

    /** label at the index, or null when out of range */
    public Label getAt(int index) {
	return index < 0 | index >= this.size() ?  null :
			((Label) this.elementAt(index));
    }

    /** adds a label; the list is then no longer sorted */
    public void insertItem(Label item) {
	this.add(item);
	// Any insert drops the sorted state, so lookup falls back to a linear scan until sort runs
	// again.
	this.sorted = MODE_NONE;
    }

    /** linear search by id */
    public Label findById(short labelId) {
	for(int i = 0, count = size(); i < count; i++) {
	    if(this.getAt(i).getLabelId() == labelId) {
		return this.getAt(i);
            }
	}
	return null;
    }

    /** assume list is sorted with possible duplicates when called */
    public Label searchById(short labelId) {
	int i, mid, high, low;
	boolean found;

	i = mid = 0;
	found = false;
	high = this.size() - 1;
	low = 0;

	// + binds tighter than >>, so this is (high + low) / 2. With duplicate ids, whichever match is
	// hit first is returned, not necessarily the first in the list. An empty list returns null.
	mid = high + low >> 1;
	while(found == false && high >= low) {
	    i = this.getAt(mid).getLabelId();
	    if(labelId == i) {
		found = true;
	    } else if(labelId < i) {
		high = mid - 1;
	    } else {
		low = mid + 1;
	    }
	    mid = high + low >> 1;
	}
	return found == true ?  getAt(mid) : null;
    }

    /**
     * Looks up a label with the given number, by binary search when
     * the list is sorted.
     */
    public Label lookup(short labelNumber) {
	return (this.sorted == MODE_ID ?  this.searchById(labelNumber) :
		this.findById(labelNumber));
    }

    /** low to high ID sort */
    private void sortRange(int from, int to) {
	int lower = from;
	int upper = to;

	if(from >= to) {
	    return;
        }

	// The pivot is taken as a value before any swap, so moving its label does not change it. Equal
	// ids may change order.
	short pivot = this.getAt((from + to) >> 1).getLabelId();
	do {
	    while(this.getAt(lower).getLabelId() < pivot) {
		lower++;
            }

	    while(this.getAt(upper).getLabelId() > pivot) {
		upper--;
            }

	    if(lower <= upper) {
		Label s = this.getAt(lower);
                this.setElementAt(this.getAt(upper), lower);
                this.setElementAt(s, upper);
		lower++;
		upper--;
	    }
	} while(lower <= upper);
	if(from < upper) {
            this.sortRange(from, upper);
        }
	if(lower < to) {
            this.sortRange(lower, to);
        }
    }

    /** Sorts labels. */
    public void sort() {
        // An empty list gives sortRange(0, -1), which returns at once.
        this.sortRange(0, this.size() - 1);
        this.sorted = MODE_ID;
    }

    /**
     * Draws the label of the cell's performer.
     */
    public void drawItemAt(Graphics gfx, ViewTransform view, Cell cell, int cellTop, boolean isSelected) {
	Label lab = lookup(cell.getPerformerId());
	if(lab != null) {
	    lab.drawLabel(gfx, view, cell, cellTop, isSelected);
	}
    }

    /**
     * Draws the outlined label of the cell's performer.
     * @param gfx the graphics context to use
     * @param cell the cell whose label is drawn
     */
    public void drawItem(Graphics gfx, ViewTransform view, Cell cell, boolean isSelected) {
	Label lab = lookup(cell.getPerformerId());
	if(lab != null) {
	    lab.drawOutlinedLabel(gfx, view, cell, isSelected);
	}
    }

    /**
     * Searches item list and returns a Label array of names that start
     * with the search text, ignoring case.  String may be null.
     */
    public Label[] findByPrefix(String match) {
	Vector stuff = new Vector();
        Label lab;
        // A null prefix yields an empty array.
        if(match != null) {
	    match = match.toUpperCase();
	    for(int i = 0; i < this.size(); i++) {
                lab = this.getAt(i);
                if(lab.getName().toUpperCase().startsWith(match)) {
                    stuff.addElement(lab);
                }
	    }
        }
	Label[] returnMe = new Label[stuff.size()];
        stuff.copyInto(returnMe);
	return returnMe;
    }

    /** search for names spelled similarly to the given name */
    public Label[] findSimilar(String name) {
	Vector matches = new Vector();
	Label tmp = null;
	String tmpFound = null;
	int match;

	if(name != null) {
	    name = name.toUpperCase();
	    for(int i = 0; i < this.size(); i++) {
		tmp = getAt(i);
		tmpFound = tmp.getName().toUpperCase();
		match = 0;
		// Counts the two-letter pieces of the candidate that occur anywhere in the query.
		for(int j = 0; j < tmpFound.length() - 1; j++) {
		    if(name.indexOf(tmpFound.substring(j, j + 2)) != -1) {
			match++;
                    }
		}
		// A candidate is dropped when under 80% of its length is matched and either name has 6 or
		// more characters. Names that are both shorter than 6 always match. Example: candidate
		// ROBERT against query ROBERTS scores 5, and 6.25 is not below 6, so it is kept. ROBERTS
		// against ROBERT also scores 5, but 6.25 < 7, so it is dropped.
		if(match * 1.25 < tmpFound.length() & (tmpFound.length() >= 6 | name.length() >= 6)) {
		    continue;
                } else {
		    matches.addElement(tmp);
                }
	    }
	}
	Label[] returnMe = new Label[matches.size()];
	matches.copyInto(returnMe);
	return returnMe;
    }
    /**
     * Sorts the labels and refreshes each label's char from the file.
     */
    public void refreshValues(DrillFile updateFrom) {
	Label tmp = null;

	// Sorts first so the later lookups use binary search, then reloads each label's unknownChar
	// from the file by its id.
	this.sort();
	for(int i = 0; i < this.size(); i++) {
	    tmp = this.getAt(i);
	    tmp.unknownChar = updateFrom.getCharAt(tmp.getLabelId());
	}
    }

    //
    // other searches..
    //

    /**
     * Finds a best match in the current label vector for the specified
     * label.  Returns null if there's no match.
     * @param findThis the label to find
     * @param checkThisName its new name, only used when label name changes
     */
    public Label findMatch(Label findThis, String checkThisName) {
        // The same object already in the list wins at once.
        if(this.indexOf(findThis) != -1) {
            return findThis;
        }

        Label a = null;
        Label[] found = null;

        /*
         * 1. search by same id and same name
         */
        a = this.lookup(findThis.getLabelId());
        // Names of one character or less never match by name here.
        if(a != null && a.getName().length() > 1 & findThis.getName().length() > 1 && a.getName().equalsIgnoreCase(findThis.getName())) {
            return a;
        }

        /*
         * 1.5 same id and the new name
         */
        if(a != null && checkThisName != null && a.getName().equalsIgnoreCase(checkThisName)) {
            return a;
        }

        if(a != null && a.getText().equalsIgnoreCase(findThis.getText()) & a.unknownChar == findThis.unknownChar) {
            return a;
        }

        /*
         * 2. search by similar name.  If only one similar name found,
         * go with it.
         */
        found = this.findSimilar(findThis.getName());
        /*
         * 2.1 look for similar names with same id
         */
        for(int i = 0; i < found.length; i++) {
            if(findThis.getLabelId() == found[i].getLabelId()) {
                if(findThis.getName().equalsIgnoreCase(found[i].getName())) {
                    return found[i];
                }
            }
        }

        /*
         * 3.1 look for text and char
         */
        for(int i = 0; i < found.length; i++) {
            if(findThis.getText().equalsIgnoreCase(found[i].getText()) & findThis.unknownChar == found[i].unknownChar) {
                return found[i];
            }
        }

        /*
         * 4.1 look for text match
         */
        for(int i = 0; i < found.length; i++) {
            if(findThis.getText().equalsIgnoreCase(found[i].getText())) {
                return found[i];
            }
        }

        // A single similar name is accepted only after the id, text and char checks above.
        if(found.length == 1) {
            return found[0];
        }

        /*
         * Take the new names into consideration for matches.
         */
        if(checkThisName != null) {
            /*
             * 2.2 look for similar names, and same id
             */
            found = this.findSimilar(checkThisName);
            // From here found holds the names similar to checkThisName when it is given. Otherwise
            // it is still the list built from the original name.
            for(int i = 0; i < found.length; i++) {
                if(findThis.getLabelId() == found[i].getLabelId()) {
                    return found[i];
                }
            }
        }

        /*
         * 3.2 look for text and char
         */
        for(int i = 0; i < found.length; i++) {
            if(findThis.getText().equalsIgnoreCase(found[i].getText()) & findThis.unknownChar == found[i].unknownChar) {
                return found[i];
            }
        }

        /*
         * 4.2 look for text
         */
        for(int i = 0; i < found.length; i++) {
            if(findThis.getText().equalsIgnoreCase(found[i].getText())) {
                return found[i];
            }
        }

        if(found.length == 1) {
            return found[0];
        }

        return null;
    }
}
