package app.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

/**
 * The <b>RecordQueue</b> class implements a queue of data records kept in
 * memory. Subclasses define how records are written to and read from a data
 * file. Records are added at the end, taken from the front, and can be
 * accessed by index. <p> While a file is open for writing, added records are
 * also written to it. While a file is open for reading, records are read from
 * it instead of from memory.
 */
public class RecordQueue {
	/**
	 * Limits only the records held in memory. getUsagePercent divides by it, so it must be above
	 * zero for that call.
	 */
	private int capacity = 0;
	private Vector records = new Vector();
	private int writeOp = 0; // operation to add an item
	private int readOp = 1; // operation to pop and return an item
	private int clearOp = 2; // operation to clear the queue
	private int peekOp = 3; // operation to return an item but not remove it
	private boolean overwrite = false; // if true, older records will be
									   // automatically removed when the queue
									   // becomes full
	private DataOutputStream output = null; // data file opened for
												 // writing, or null if none
												 // is opened
	private DataInputStream input = null; // data file opened for
												 // reading, or null if none
												 // is opened
	private int peakSize = 0;

	/**
	 * Constructs a RecordQueue with a maximum size as the maximium number
	 * of elements which can be placed in a queue. Note that this maximum
	 * capacity is for the data which is kept in memory.
	 */
	public RecordQueue(int capacity) {
		this.capacity = capacity;
	}

	/**
	 * finalize() override. Closes any open files if an output file is open.
	 */
	protected void finalize() throws Throwable {
		if (output != null)
			close();
		super.finalize();
	}

	/**
	 * Internal list operations.
	 */
	private synchronized Object process(int operation, Object record) {
		// Add path: with overwrite on, the oldest records are dropped from the front until there
		// is room. Otherwise a full queue rejects the record, and null tells the caller it failed.
		if (operation == writeOp) {
			// check to see if we are overwriting old items
			if (overwrite) {
				// remove items if the queue is full
				while (isFull()) {
					records.removeElementAt(0);
				}
			} else {
				if (isFull())
					return null;
			}
			records.addElement(record);
			// peakSize only grows. take and clear never lower it, so the usage figure is a
			// high-water mark.
			peakSize = Math.max(records.size(), peakSize);
			return record;
		}
		if (operation == readOp) {
			if (records.isEmpty())
				return null;
			Object o = getItem(0);
			records.removeElementAt(0);
			return o;
		}
		if (operation == peekOp) {
			if (records.isEmpty())
				return null;
			return getItem(0);
		}
		// Clearing returns null whether or not anything was removed.
		if (operation == clearOp) {
			if (records.isEmpty())
				return null;
			records.removeAllElements();
		}
		return null;
	}

	/**
	 * Implemented by subclass if it can read/write data.
	 */
	public void write(DataOutputStream writer, Object record) {
	}

	/**
	 * Implemented by subclass if it can read/write data.
	 */
	public Object read(DataInputStream reader) {
		return null;
	}

	/**
	 * Opens an output stream to write records to a file.
	 */
	public void openOutput(String file) {
		try {
			// close runs first, so at most one stream is open at a time. Opening output ends any
			// reading, and opening input ends any writing.
			close();
			output = new DataOutputStream(new FileOutputStream(file));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens an input stream to read records from a file.
	 */
	public void openInput(String file) {
		try {
			close();
			input = new DataInputStream(new FileInputStream(file));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes any file open for reading or writing.
	 */
	public void close() {
		try {
			if (output != null)
				output.close();
		} catch (Exception e) {
		}
		try {
			if (input != null)
				input.close();
		} catch (Exception e) {
		}
		input = null;
		output = null;
	}

	/**
	 * Returns the specified object in the queue.
	 */
	public Object getItem(int queueIndex) {
		return records.elementAt(queueIndex);
	}

	/**
	 * Returns true if there are no records in the queue.
	 */
	public boolean isEmpty() {
		// While a file is open for reading, the queue reports non-empty whatever is in memory,
		// because records come from the file.
		if (input != null)
			return false;
		return records.isEmpty();
	}

	/**
	 * Returns true if the queue in memory is full to its capacity.
	 */
	public boolean isFull() {
		if (records.size() >= capacity)
			return true;
		return false;
	}

	/**
	 * True if the RecordQueue is loading from a file.
	 */
	public boolean isReading() {
		if (input != null)
			return true;
		return false;
	}

	/**
	 * Adds a record at the end of the queue and writes it to the output file,
	 * if one is open. While a file is open for reading, nothing is added and
	 * true is returned. Returns false if the record could not be added.
	 */
	public boolean add(Object record) {
		// While reading, added records are ignored but still reported as added.
		if (input != null)
			return true;
		// The record is written to the file before the capacity check, so a record a full queue
		// rejects is still in the file.
		if (output != null)
			write(output, record);
		if (process(writeOp, record) != null)
			return true;
		return false;
	}

	/**
	 * Returns the first (lower index) record in the queue and removes it. If
	 * the RecordQueue is empty, null is returned. While a file is open for
	 * reading, the next record is read from the input instead.
	 */
	public Object take() {
		// Records read from the file bypass the in-memory queue entirely.
		if (input != null)
			return read(input);
		return process(readOp, null);
	}

	/**
	 * Removes all records held in memory.
	 */
	public void clear() {
		process(clearOp, null);
	}

	/**
	 * Returns the peak usage (number of records) of the queue in memory, as a
	 * percentage of the capacity.
	 */
	public int getUsagePercent() {
		// Example: a peak of 30 with capacity 40 gives 3000 / 40 = 75. Integer division drops any
		// fraction.
		return (peakSize * 100) / capacity;
	}

}
