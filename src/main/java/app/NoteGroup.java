package app;

import java.util.Vector;

import app.audio.Record;

/**
 * The NoteGroup class groups frequencies into collections of frequencies
 * that refer to the same note.
 *
 */
public class NoteGroup {
	/** The note we are grouping for. */
	int note;
	/** The operative starting point. */
	private long startTime;
	/** The operative ending point. */
	private long endTime;
	/** List of all the frequency values. */
	private Vector frequencies;
	/** A list of all the timestamps. */
	private Vector timestamps;
	/** A list of all the types of audio. */
	private Vector types;
	/** A list of whether each value was within the min/max range. */
	private Vector sustained;
	/** Reference back to the parent. */
	final FreqTranslator owner;

	public NoteGroup(FreqTranslator ref, Record data, int n) {
		owner = ref;
		note = 0;
		startTime = 0;
		endTime = 0;
		frequencies = new Vector();
		timestamps = new Vector();
		types = new Vector();
		sustained = new Vector();
		note = n;
		addSample(data);
    }
	
	public NoteGroup(FreqTranslator ref, Record data) {
		this(ref, data, ref.pitchMapper.classify(data.getValue()));
	}
	
	public NoteGroup(FreqTranslator ref) {
		owner = ref;
		note = 0;
		startTime = 0;
		endTime = 0;
		frequencies = new Vector();
		timestamps = new Vector();
		types = new Vector();
		sustained = new Vector();
	}

	/**
	 * Returns the frequency at the specified index within this NoteGroup.
	 *
	 * @param i the index of the return value
	 * @return the frequency at the specified index within this NoteGroup
	 */
	public double getFrequency(int i) {
		return ((Double) frequencies.elementAt(i)).doubleValue();
	}

	/**
	 * Returns the timestamp at the specified index within this NoteGroup.
	 *
	 * @param i the index of the return value
	 * @return the timestamp at the specified index within this NoteGroup
	 */
	public long getTimestamp(int i) {
		return ((Long) timestamps.elementAt(i)).longValue();
	}

	/**
	 * Returns the type at the specified index within this NoteGroup.
	 *
	 * @param i the index of the return value
	 * @return the type at the specified index within this NoteGroup
	 */
	public int getType(int i) {
		return ((Integer) types.elementAt(i)).intValue();
	}

	/**
	 * Returns whether or not this frequency was in the stable range.
	 *
	 * @param i the index of the return value
	 * @return <i>true</i> if frequency is stable; <i>false</i> if transient
	 */
	public boolean isSustained(int i) {
		return ((Boolean) sustained.elementAt(i)).booleanValue();
	}

	/**
	 * Returns the duration of this NoteGroup.
	 *
	 * @return the duration of this NoteGroup.
	 * @see #getEndTime()
	 * @see #getStartTime()
	 */
	public long getDuration() {
		return getEndTime() - getStartTime();
	}

	/**
	 * Returns the start time of this NoteGroup.
	 *
	 * @return the start time of this NoteGroup
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 * Returns the end time of this NoteGroup.
	 *
	 * @return the end time of this NoteGroup
	 * @see #getStartTime()
	 * @see #getDuration()
	 */
	public long getEndTime() {
		// An endTime of 0 means there is only a single sample, so the duration reads as 0.
		if (endTime == 0) return startTime;
		return endTime;
	}

	/**
	 * Assigns the start time of this NoteGroup.
	 *
	 * @param l the start time
	 */
	public void setStartTime(long l) {
		startTime = l;
	}

	/**
	 * Assigns the end time of this NoteGroup.
	 *
	 * @param l the end time
	 */
	public void setEndTime(long l) {
		endTime = l;
	}

	/**
	 * Adds one sample to this note group.
	 * <p>Record parameters parsed:
	 * <ul>
	 * <li><code>timestamp</code> sets the start time for the first sample and the end time otherwise
	 * <li><code>count</code> stored as the sample type
	 * <li><code>value</code>
	 * <li><code>max</code> to set stable
	 * <li><code>min</code> to set stable
	 * </ul>
	 *
	 * @param data the audio sample
	 * @see Record
	 */
	public void addSample(Record data) {
		double value = data.getValue();
		frequencies.add(new Double(value));
		timestamps.add(new Long(data.getTimestamp()));
		types.add(new Integer(data.getCount()));
		// The sample counts as sustained when its value lies within the record's min and max.
		boolean s = (data.getMin() <= value && data.getMax() >= value) ? true : false;
		sustained.add(new Boolean(s));
		// The first sample sets the start time and each later sample moves the end time. A group
		// with one sample therefore reports endTime as 0.
		if (frequencies.size() == 1) {
			startTime = data.getTimestamp();
		} else {
			endTime = data.getTimestamp();
		}
	}

	/**
	 * Inserts the samples of another group at the front of this one.
	 *
	 * @param ng the group to take the samples from
	 */
	public void prependGroup(NoteGroup ng) {
		for (int i = 0; i < ng.frequencies.size(); i++) {
			// Each sample is inserted at index 0 in turn, so the prepended samples end up in
			// reverse order ahead of the existing ones. The sustained flags are inserted the same way,
			// so they line up with the other lists by index.
			frequencies.add(0, new Double(ng.getFrequency(i)));
			timestamps.add(0, new Long(ng.getTimestamp(i)));
			types.add(0, new Integer(ng.getType(i)));
			sustained.add(0, new Boolean(ng.isSustained(i)));
		}
	}
	
	
	/**
	 * Removes all samples from this NoteGroup.
	 */
	public void clear() {
		frequencies.removeAllElements();
		timestamps.removeAllElements();
		types.removeAllElements();
		sustained.removeAllElements();
	}
	
	/**
	 * Returns the current count of samples in this NoteGroup
	 *
	 * @return the current count of samples in this NoteGroup
	 */
	public int size() {
		return frequencies.size();
	}


	/**
	 * Returns the smoothed frequencies.
	 * @return the smoothed frequencies
	 */
	public double[] getSmoothedFrequencies() {
		int i;
		int cnt = 0;
		for (i = 0; i < size(); i++) {
			if (getType(i) != Record.TYPE_HIGH) continue;
			cnt++;
		}

		double[] arr = new double[cnt];

		for (i = 0, cnt = 0; i < size(); i++) {
			if (getType(i) != Record.TYPE_HIGH) continue;
			arr[cnt++] = getFrequency(i);
		}


		int len = arr.length;
		for (int j = 0; j < len; j++) {
			// -1 marks "keep the raw value". A single value is returned unchanged. Averaging reads
			// neighbours that have already been smoothed, so the smoothing cascades forward.
			double avg = -1;
			if (j == 0) {
				if (len > 1) avg = (arr[0] + arr[1]) / 2;
			} else if (j == len-1) {
				if (len > 1) avg = (arr[len-2] + arr[len-1]) / 2;
			} else {
				avg = (arr[j-1] + arr[j] + arr[j+1]) / 3;
			}
			if (avg != -1) {
				arr[j] = avg;
			}

		}
		return arr;
	}

	/**
	 * Returns whether or not this note group contains (at most) one voiced sound.
	 *
	 * @return boolean this note group contains (at most) one voiced sound.
	 */
	public boolean isSingleVoice() {
		int cntHigh = 0;
		int cntStable = 0;
		for (int i = 0; i < types.size(); i++) {
			if (getType(i) == Record.TYPE_HIGH) {
				cntHigh++;
				if (isSustained(i)) cntStable++;
			}
		}
		// A group stops being single voice once it has two or more high samples. The stable count
		// cannot exceed the high count, so it never changes the result.
		return (cntHigh >= 2 | cntStable >= 2) ? false : true;
	}



	/**
	 * Describes this NoteGroup. Great for debugging.
	 *
	 * @return a String describing this NoteGroup
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Note:").append(note);
		sb.append("  Time:").append(startTime).append("-").append(endTime);
		return sb.toString();
	}

} // end class
