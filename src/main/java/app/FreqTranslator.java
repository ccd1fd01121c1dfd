package app;

import java.util.Vector;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.ShortMessage;

import app.audio.Record;
import app.audio.RecordSerializer;
import app.domain.PitchAnalyzer;
import app.util.CircularBuffer;

/**
 * Translates a stream of timed frequency records into MIDI note and
 * pitch bend events, which are passed on to the registered listeners.
 */
public class FreqTranslator implements Runnable {
	/** Shandard size for our in-queue.  */
	private static int queueCapacity = 256;
	/** Shandard size for our circular buffer. */
	private static int bufferCapacity = 256;
	/** We aren't running. */
	public static int STOPPED = 0;
	/** We are running. */
	public static int RUNNING =  2;
	/** We are currently stopping. */
	public static int STOPPING = 4;
	/** We have basically done nothing up until this point. */
	public static int IDLE = 0;
	/** We have been initialized, but have not yet done any work. */
	public static int INITIALIZED = 1;
	/** We are currently shutting down. */
	public static int DRAINING = 2;
	/** State machine current phase. */
	private int phase = IDLE;
	/** State machine current state. */
	private int state = STOPPED;
	/** The last time stamp we received from the queue. */
	private long lastTimestamp = 0;
	/** Maps frequencies to notes. */
	PitchAnalyzer pitchMapper;
	/** This enables pitch bend for notes */
	private boolean pitchBendEnabled = true;
	/** Fallback note if unsure.  */
	private int fallbackNote = -1;
	/** Merging value. */
	private double mergeWindow = 80;
	/** Our queue for receiving data. */
	private RecordSerializer inputQueue = new RecordSerializer(queueCapacity);
	/** Buffer of note groups awaiting output. */
	private CircularBuffer noteBuffer = new CircularBuffer(bufferCapacity);
	/** The worker thread. */
	private Thread worker = null;
	/** The registered listeners. */
	private Vector listeners = new Vector();
	/** Set when a stop has been requested. */
	private boolean stopRequested = false;

	/**
	 * Releases the input queue.
	 *
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable {
		inputQueue = null;
		super.finalize();
	}

	/**
	 * Creates a translator using the given pitch mapper.
	 * 
	 * @param pd maps frequencies to notes
	 */
	public FreqTranslator(PitchAnalyzer pd) {
		this.pitchMapper = pd;
	}


	/**
	 * Finds the index of the note which comes after the specified index.
	 * This will return -1 if the specified index is equal to the head index
	 * or the buffer is empty.
	 *
	 * @param index the index before the index we are looking for
	 * @return the index of the note which comes after the specified index
	 */
	private int findNextIndex(int index) {
		// Returns -1 when the walk reaches the head or the buffer is empty. Otherwise it steps one
		// slot backwards (offset -1) and skips slots emptied by merging. It recurses once per
		// empty slot, so a long run of nulls deepens the stack.
		if ((index == noteBuffer.getHead()) | noteBuffer.isEmpty()) return -1;
		index = noteBuffer.nextIndex(index, -1);
		if (noteBuffer.get(index) == null) return findNextIndex(index);
		return index;
	}

	/**
	 * Gets the note group at the specified index.  This is just
	 * a tiny convenience method to cut down the cast junk.
	 *
	 * @param index  the buffer index
	 * @return the note group at the specified index
	 * @see CircularBuffer
	 */
	private NoteGroup getNote(int index) {
		return (NoteGroup) noteBuffer.get(index);
	}

	/**
	 * Returns the current note group (the one at the tail)
	 *
	 * @return the current note group
	 */
	private NoteGroup currentNote() {
		if (noteBuffer.isEmpty()) return null;
		return getNote(noteBuffer.getTail());
	}

	/**
	 * Removes the highest element in a vector.
	 *
	 * @param v the vector
	 */
	private void removeMax(Vector v) {
		// Double.MIN_VALUE is the smallest positive double, not the most negative one. A vector
		// holding only zero or negative values leaves index at -1, and nothing is removed.
		double cv = Double.MIN_VALUE;
		int index = -1;
		for (int i = 0; i < v.size(); i++) {
			double val = ((Double) v.elementAt(i)).doubleValue();
			if (val > cv) {
				cv = val;
				index = i;
			}
		}
		if (index != -1) {
			v.removeElementAt(index);
		}
	}
	
	/**
	 * Removes the lowest element in a vector.
	 *
	 * @param v the vector
	 */
	private void removeMin(Vector v) {
		double cv = Double.MAX_VALUE;
		int index = -1;
		for (int i = 0; i < v.size(); i++) {
			double val = ((Double) v.elementAt(i)).doubleValue();
			if (val < cv) {
				cv = val;
				index = i;
			}
		}
		if (index != -1) {
			v.removeElementAt(index);
		}
	}

	/**
	 * Processes one record taken from the input queue.
	 *
	 * @param data  the record to accept
	 *
	 * @see NoteGroup#addSample(Record)
	 * @see PitchAnalyzer#classify(double)
	 */
	private void processInput(Record data) {
		// no record: notify listeners if we are draining
		if (data == null) {
			if (phase == DRAINING) {
				dispatchFinished();
			}
			return;
		}


		// if the note buffer is empty, make a new note group and
		// dump it in the circularBuffer
		if (noteBuffer.isEmpty()) {
			// The first record seeds the buffer and returns without setting lastTimestamp. The
			// next record therefore always passes the past-timestamp check.
			noteBuffer.add(new NoteGroup(this, data));
			lastTimestamp = 0;
			return;
		}

		// if the frequency is from the past, ignore it
		if (data.getTimestamp() < lastTimestamp) {

			return;
		}
		// Records older than the last accepted one are dropped, so timestamps within the buffer
		// only move forward.
		lastTimestamp = data.getTimestamp();

		// this is the merge window, if the gap between note groups is
		// within this window, merge them with the neighboring notes.
		mergeWindow = (data.getLevel() / .352) * 80;

		// gets the note group currently at the tail of the circularBuffer
		NoteGroup currentNote = currentNote();


		// classify the frequency as a note
		int nt = pitchMapper.classify(data.getValue());
		// if this tone is the same as the current note
		// we grouped it into the current note.
		if (currentNote.note == nt) {
			long inter = data.getTimestamp() - currentNote.getEndTime();
			// if the current group already holds a voiced sound, the note is
			// known and the gap exceeds the merge window, start a new notegroup
			boolean pre = currentNote.isSingleVoice();
			boolean post;
		    // Samples join the current group when it is still single voice, when the note is 0, or
		    // when the gap fits the window. A new group is started only for a known note after a
		    // long gap in an already voiced group.
		    if (pre || nt == 0 || inter <= mergeWindow) {
		    	currentNote.addSample(data);
		    } else if (!noteBuffer.add(new NoteGroup(this, data, nt))){
		    	dispatchError("FreqTranslator: Circular buffer overflow.");
		    }
			// post is read from currentNote even when the sample went into a new group. In that
			// case pre and post are equal and no merge happens.
			post = currentNote.isSingleVoice();

			// a transition between voiced and unvoiced was detected
			if (pre && !post) {
				mergeNeighbors();
				flushEvents();
			}

		// otherwise we just make a new note
		} else if (!noteBuffer.add(new NoteGroup(this, data, nt))) {
			dispatchError("FreqTranslator: Circular buffer overflow.");
		}
	}
	

	/**
	 * Averages the high frequencies of the note groups between two indices
	 * and classifies the result. Returns the fallback note if there are too
	 * few values or they are spread too widely.
	 *
	 * @param startIndex the first index
	 * @param endIndex the last index
	 * @param note the note group being built
	 * @return the averaged note
	 */
	private int averageNote(int startIndex, int endIndex, NoteGroup note) {
		// Every slot from startIndex to endIndex is read through getNote, so these slots must not
		// have been cleared to null yet.
		int elements = noteBuffer.lengthBetween(startIndex, endIndex);
		int index = startIndex;
		Vector freqs = new Vector();
		double min = Double.MAX_VALUE;
		// MIN_VALUE is the smallest positive double. max still ends up correct because frequencies
		// above it replace it.
		double max = Double.MIN_VALUE;
		for (int i = 0; i < elements; i++) {
			NoteGroup n = getNote(index);
			for (int j = 0; j < n.size(); j++) {
				// only handle the high frequencies, kids
				if (n.getType(j) == Record.TYPE_HIGH) {
					double value = n.getFrequency(j);
					if (value < min) min = value;
					if (value > max) max = value;		
					freqs.addElement(new Double(n.getFrequency(j)));	
				}
			}
			index = noteBuffer.nextIndex(index, 1);
		}
		// remove outliers
		if (freqs.size() < 2) {
			return fallbackNote;
		} else if (freqs.size() == 2 && min != max) {
			return fallbackNote;
		} else if (freqs.size() > 2) removeMin(freqs);
		if (freqs.size() > 2) removeMin(freqs);
		if (freqs.size() > 2) removeMin(freqs);
		if (freqs.size() > 2) removeMax(freqs);
		if (freqs.size() > 2) removeMax(freqs);
		double sum = 0;
		int ind;
		min = Double.MAX_VALUE;
		max = -Double.MAX_VALUE;
		for (ind = 0; ind < freqs.size(); ind++) {
			double value = ((Double) freqs.elementAt(ind)).doubleValue();
			sum += value;
			if (value < min) min = value;
			if (value > max) max = value;
		}
		sum = sum / (double) freqs.size();
		// min and max are taken from the trimmed values, so removed outliers do not widen the
		// spread.
		if (max - min > sum*.2) return fallbackNote;
		
		return pitchMapper.classify(sum);
	}


	/**
	 * Merges high frequencies together. This method is called when a transition
	 * is detected between high and low frequencies and when the translator stops.
	 *
	 * @see CircularBuffer
	 */
	private void mergeNeighbors() {
		int startIndex, endIndex, index, lastIndex;
		boolean mergeNext = true;

		// start a little right of tail
		startIndex = findNextIndex(noteBuffer.getTail());
		if (startIndex == -1) return;
		NoteGroup current = getNote(startIndex);

		// return if it already holds a voiced sound
		if (!current.isSingleVoice())
			return;

		endIndex = startIndex;
		index = endIndex;

		// makes lastIndex be the index where all the merging starts
		do {
			// The loop walks backwards while groups stay single voice. lastIndex ends at the
			// oldest group in that run, and endIndex stays at the newest.
			lastIndex = index;
			index = findNextIndex(index);
			if (index == -1) {
				mergeNext = false;
				continue;
			}
			current = getNote(index);
			if (!current.isSingleVoice()) {
				mergeNext = false;
				continue;
			}
		} while (mergeNext);

		// reuse the NoteGroup at lastIndex and combine all the lower NoteGroups into it
		NoteGroup orig = getNote(lastIndex);
		// The end time is taken before averageNote runs. The merged group spans from the oldest
		// start to the newest end.
		orig.setEndTime(getNote(endIndex).getEndTime());
		int note = averageNote(lastIndex, endIndex, orig);
		orig.note = note;
		// The samples are cleared after the note has been averaged. Only the time span and the
		// note of the merged group remain.
		orig.clear();

		// remove the note groups after lastIndex up to endIndex
		index = lastIndex;
		// This walks forward from lastIndex to endIndex and nulls every absorbed slot. lastIndex
		// itself keeps orig until placeNote decides what to do with it.
		while (index != endIndex) {
			index = noteBuffer.nextIndex(index, 1);
			// remove the note group
			noteBuffer.set(index, null);
		}
		
		// now find space to put this nice new NoteGroup
		placeNote(lastIndex, orig);
	}

	/**
	 * Places notes back into the queue.
	 *
	 * @param index the buffer index of the merged note group
	 * @param orig the merged note group
	 */
	private void placeNote(int index, NoteGroup orig) {
		int newIndex = findNextIndex(index);
		// Every branch below ends by removing the merged group from its slot. Its span is given to
		// a neighbour instead of being kept as a note.
		NoteGroup currentNote = getNote(noteBuffer.getTail());

		// With no older group, the tail group is simply stretched back over the merged span.
		if (newIndex == -1) {
			currentNote.setStartTime(orig.getStartTime());
			noteBuffer.set(index, null);
			return;
		}

		NoteGroup nextNote = getNote(newIndex);

		// get time differences
		long diffPre = currentNote.getStartTime() - nextNote.getEndTime();
		long diffMid = orig.getStartTime() - nextNote.getEndTime();
		long diffPost = currentNote.getStartTime() - orig.getEndTime();

		int nextNt = nextNote.note;
		int curNt = currentNote.note;
		int origNt = orig.note;

		// see if one of the notes should be merged upwards
		if (diffPre <= mergeWindow && nextNt == curNt) {
			// inserts the frequencies from nextNote into the curNote
			// and also changes the startTime of the note that is getting inserted
			// on to the beginning of it, so it covers the gap in between
			currentNote.setStartTime(nextNote.getStartTime());
			currentNote.prependGroup(nextNote);
			noteBuffer.set(newIndex, null);
			// remove our note we dropped in the middle cause its merged
			noteBuffer.set(index, null);
			return;

		} else if (diffPost <= mergeWindow && origNt == curNt) {
			// merge current note with our dropped in group
			currentNote.setStartTime(orig.getStartTime());
			// remove our dropped in note
			noteBuffer.set(index, null);

		} else if (diffMid <= mergeWindow && origNt == nextNt) {
			// merge next note with our dropped in group
			nextNote.setEndTime(orig.getEndTime());
			// remove our dropped in note
			noteBuffer.set(index, null);

		} else {
			// A merged group longer than the window is left in place as its own note and is not
			// dissolved into a neighbour.
			if (orig.getDuration() > mergeWindow) return;
			// find the note to slide up to
			if (diffMid * 4 < diffPost) {
				nextNote.setEndTime(orig.getEndTime());
			} else {
				currentNote.setStartTime(orig.getStartTime());
			}
			noteBuffer.set(index, null);
		}

	}


	/**
	 * Creates a new MidiEvent Bend message.
	 *
	 * @param note the midi note to reference for the bend
	 * @param freq the frequency 
	 * @return the newly created event
	 * @see PitchAnalyzer#classify(int, double)
	 */
	private ShortMessage createPitchBend(int note, double freq) {
		// The result is clamped to ±100, which is read as cents toward the adjacent semitone.
		double bendNote = pitchMapper.classify(note, freq);

		// bound it to [-100,100]
		if (bendNote < -100)
			bendNote = -100;
		if (bendNote > 100)
			bendNote = 100;

		// 14-bit bend centred at 8192. -100 gives 0. 100 gives 16384, which is held to the
		// 14-bit maximum of 16383.
		int bendValue = 8192 + (int) new Double((bendNote / 100.) * 8192).intValue();
		if (bendValue > 16383) bendValue = 16383;
		// The MIDI pitch bend message carries the low 7 bits first and then the high 7 bits.
		byte lsb = new Integer(bendValue % 128).byteValue();
		byte msb = new Integer(bendValue / 128).byteValue();

		ShortMessage m = new ShortMessage();
		try {
			m.setMessage(ShortMessage.PITCH_BEND, lsb, msb);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return m;
	}

	/**
	 * Emits the MIDI events for all complete note groups in the buffer.
	 */
	private void flushEvents() {
		int index = noteBuffer.getHead();
		// number of full notes in buffer
		int fullNotes = noteBuffer.size()-1;

		for (int i = 0; i < fullNotes; i++) {
			NoteGroup currentNote = (NoteGroup) noteBuffer.remove();
			// Groups whose note is 0 or negative, such as the fallback of -1, are removed without
			// producing any MIDI.
			if (currentNote != null && currentNote.note > 0) {
				try {

					// note on
					ShortMessage m = new ShortMessage();
					m.setMessage(ShortMessage.NOTE_ON, currentNote.note, 127);
					MidiEvent e = new MidiEvent(m, currentNote.getStartTime());

					dispatchEvent(e);

					// make our pitch bends
					if (pitchBendEnabled) {
						double[] freq = currentNote.getSmoothedFrequencies();
						for (int j = 0; j < freq.length; j++) {
							// get bend message
							ShortMessage m4 = createPitchBend(currentNote.note, freq[j]);
							// this is the time relative to the length of the note
							// where we want to pitch bend the note
							long timeOffset = Math.round(((double) (j + 1) / (double) freq.length) * currentNote.getDuration());
							// add time to note start and paste it into dispatch event
							MidiEvent e4 = new MidiEvent(m4, currentNote.getStartTime() + timeOffset);
							dispatchEvent(e4);
						}
					}

					// note off
					ShortMessage m3 = new ShortMessage();
					m3.setMessage(ShortMessage.NOTE_OFF, currentNote.note, 0);
					MidiEvent e2 = new MidiEvent(m3, currentNote.getEndTime());

					dispatchEvent(e2);

				} catch (Exception e) {
					e.printStackTrace();
				}


			}
			index = noteBuffer.nextIndex(index, 1);
		}
	}

	/**
	 * Change the state.
	 *
	 * @param state the new state
	 * @see #state
	 * @see #isRunning()
	 */
	private void setState(int state) {
		this.state = state;
		dispatchStateChange();
	}

	/**
	 * Called to determine the state.
	 *
	 * @return true if running with a worker thread
	 * @see #setState(int)
	 */
	public boolean isRunning() {
		// RUNNING and DRAINING share the value 2, but this check uses only state. Once stop sets
		// STOPPING, the worker loop exits.
		if (state == RUNNING && worker != null) {
			return true;
		} else {
		    return false;
		}
	}

	/**
	 * Worker loop: processes queued records until stopped.
	 *
	 */
	public void run() {
		setState(RUNNING);
		lastTimestamp = 0;
		// keep checking the queue for new data
		while (isRunning() && !stopRequested) {
			if (inputQueue.isEmpty()) {
				try {
					Thread.sleep(100);
				} catch (Exception e) {}
			} else {
				// get next chunk of timed freq data
				processInput((Record) inputQueue.take());
			}
		}
		
		// A stop requested through stop() discards the pending input. Only a loop exit without
		// that request drains the queue and flushes.
		if (!stopRequested) {
			while (!inputQueue.isEmpty()) processInput((Record) inputQueue.take());
			// dump the last note
			noteBuffer.add(new NoteGroup(this));
			mergeNeighbors();
			flushEvents();
		}
		inputQueue.clear();
		noteBuffer.reset();
		worker = null;
		setState(STOPPED);
	}

	/**
	 * Starts the worker thread if it is stopped.
	 * @see Thread#start()
	 */	
	public synchronized void start() {
		// start() is ignored unless the state is STOPPED. The state becomes RUNNING only once the
		// worker thread reaches run().
		if (state != STOPPED) return;
		stopRequested = false;
		// instantiate thread operation
		worker = new Thread(this);
		worker.setName("FreqTranslator");
		worker.start();
	}


	/**
	 * Requests the worker thread to stop.
	 * @see java.lang.Runnable#run()
	 */
	public synchronized void stop() {
		stopRequested = true;
		if (isRunning()) setState(STOPPING);
	}
	
	/**
	 * Checks for a stop request
	 * 
	 * @return true if a stop request has been made
	 */
	public boolean isStopRequested() {
		return stopRequested;
	}
	
	/**
	 * Submit a data point
	 * 
	 * @param data the record to process
	 */
	public void submit(Record data) {
		// Records are accepted only while running, and records arriving at other times are
		// silently discarded.
		if (isRunning() && !inputQueue.add(data)) {
			dispatchError("FreqTranslator Queue Overflow");
		}
	}

	/**
	 * Dispatches a new event.
	 *
	 * @param e the event
	 * @see ProfileAdapter#onRemove(TranslatorEvent)
	 */
	private void dispatchEvent(MidiEvent e) {
		TranslatorEvent event = TranslatorEvent.ofEvent(e);
		for (int i = 0; i < listeners.size(); i++) {
			ProfileAdapter listener = (ProfileAdapter) listeners.elementAt(i);
			// MIDI events are delivered through onRemove and errors through onRename. State
			// changes go to onSelect and drain completion to onReset.
			listener.onRemove(event);
		}
	}

	/**
	 * Dispatches an error.
	 *
	 * @param msg the description
	 * @see ProfileAdapter#onRename(TranslatorEvent)
	 */
	private void dispatchError(String msg) {
		TranslatorEvent event = TranslatorEvent.ofString(msg);
		for (int i = 0; i < listeners.size(); i++) {
			ProfileAdapter listener = (ProfileAdapter) listeners.elementAt(i);
			listener.onRename(event);
		}
	}

	
	/**
	 * Dispatches a state change. Different than errors.
	 * 
	 * @see ProfileAdapter#onSelect(TranslatorEvent)
	 */
	private void dispatchStateChange() {
		TranslatorEvent event = TranslatorEvent.ofInt(state);
		for (int i = 0; i < listeners.size(); i++) {
			ProfileAdapter listener = (ProfileAdapter) listeners.elementAt(i);
			listener.onSelect(event);
		}
	}
	
	/**
	 * Notifies the listeners that draining has finished.
	 */
	private void dispatchFinished() {
		for (int i = 0; i < listeners.size(); i++) {
			ProfileAdapter listener = (ProfileAdapter) listeners.elementAt(i);
			listener.onReset();
		}
	}
	
	/**
	 * Adds a listener.
	 *
	 * @param tp the listener
	 * @see ProfileAdapter
	 */
	public synchronized void addListener(ProfileAdapter tp) {
		// Listeners are read from the worker thread without the lock taken here.
		listeners.addElement(tp);
	}

	/**
	 * Sets the fallback note when the algorithm cant figure it out
	 * @param fallbackNote the fallbackNote to set
	 */
	public void setFallbackNote(int fallbackNote) {
		this.fallbackNote = fallbackNote;
	}

	/**
	 * Gets current queue size.
	 * @return the number of objects in queue
	 */
	public int getQueueSize() {
		return inputQueue.getUsagePercent();
	}
	
	/**
	 * Gets the current fill level of our buffer.
	 * @return the fill level of the buffer.
	 */
	public int getBufferSize() {
		return noteBuffer.usagePercent();
	}

} // end class
