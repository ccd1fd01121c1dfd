package app.domain;

/**
 * Immutable event object passed to MediaAdapter listeners.
 *
 * Describes playback and mixing lifecycle events including text messages,
 * state codes, progress values, and error information. Static factory methods
 * build events with the appropriate payload layout for the event type.
 * Constants in this class define event types, lifecycle state codes, and error
 * categories used throughout the app.
 */
public class MediaEvent {

	/**
	 * The payload layout depends on type. TYPE_TEXT has an Integer in firstValue and a String in
	 * secondValue. TYPE_CODE has an Integer in secondValue and leaves firstValue null.
	 * TYPE_POSITION has Floats in both, except ofValue, which leaves secondValue null.
	 */
	private int type = 0;
	private Object source;
	private Object secondValue;
	private Object firstValue;

	/** Error category for read failures on input files. */
	public static int ERROR_READ = 1;

	/** Error category for write failures on output files or lines. */
	public static int ERROR_WRITE = 2;

	/** Error category for seek failures on audio streams. */
	public static int ERROR_SEEK = 3;

	/** Error category for file-related errors (missing or unreadable files). */
	public static int ERROR_FILES = 4;

	/** Error category for unsupported or incompatible audio formats. */
	public static int ERROR_FORMAT = 5;

	/** Error category for unexpected exceptions. */
	public static int ERROR_EXCEPTION = 6;

	/** Error category for mixing failures. */
	public static int ERROR_MIX = 7;

	/** Error category for audio line allocation or format issues. */
	public static int ERROR_LINE = 8;

	/** Fallback error category for unknown failures. */
	public static int ERROR_UNKNOWN = 9;

	/** Event type for text-based messages and error descriptions. */
	public static int TYPE_TEXT = 1;
	/** Event type for integer state codes. */
	public static int TYPE_CODE = 2;
	/** Event type for position and range updates. */
	public static int TYPE_POSITION = 3;

	public static int CONNECTION_STARTED = 11;
	public static int CONNECTION_ESTABLISHED = 12;
	public static int LOADED = 13;

	/** Player state: decoding the source. */
	public static int PREPARING = 1;
	/** Player state: source decoded, ready to play. */
	public static int PREPARED = 2;
	/** Player state: opening the output line. */
	public static int OPENING_LINE = 3;
	/** Player state: line open, playback about to start. */
	public static int PLAY_STARTING = 4;
	/** Player state: playing. */
	public static int PLAYING = 5;
	/** Player state: stopped at the end or on request. */
	public static int STOPPED_COMPLETELY = 6;
	/** Player state: stopped by an error. */
	public static int STOPPED_BECAUSE_ERROR = 7;

	public static int UNKNOWN_HOST_ERROR = 21;
	public static int FILE_NOT_FOUND_ERROR = 22;

	/** Lifecycle state: opening streams and lines. */
	public static int STATE_OPENING = 31;
	/** Lifecycle state: resources opened successfully. */
	public static int STATE_OPENED = 32;
	/** Lifecycle state: mixing in progress. */
	public static int STATE_MIXING = 33;
	/** Lifecycle state: playback in progress. */
	public static int STATE_PLAYING = 34;
	/** Lifecycle state: playback/processing completed. */
	public static int STATE_FINISHED = 35;
	/** Lifecycle state: processing failed. */
	public static int STATE_FAILED = 36;

	/**
	 * Creates an event that carries a text payload and an integer code.
	 *
	 * @param source  the event source
	 * @param dataInt the integer data payload
	 * @param dataStr the event text payload
	 * @return configured MediaEvent
	 */
	public static MediaEvent ofText(Object source, int dataInt, String dataStr) {
		MediaEvent ae = new MediaEvent();
		ae.type = TYPE_TEXT;
		ae.source = source;
		ae.secondValue = dataStr;
		ae.firstValue = new Integer(dataInt);
		return ae;
	}

	/**
	 * Creates an event that carries a single integer code.
	 *
	 * @param source the event source
	 * @param dataInt the integer code payload
	 * @return configured MediaEvent
	 */
	public static MediaEvent ofCode(Object source, int dataInt) {
		MediaEvent ae = new MediaEvent();
		ae.type = TYPE_CODE;
		ae.source = source;
		ae.secondValue = new Integer(dataInt);
		return ae;
	}

	/**
	 * Creates an event that carries two floating-point values.
	 *
	 * @param source the event source
	 * @param dataD the first floating-point value
	 * @param dataF the second floating-point value
	 * @return configured MediaEvent
	 */
	public static MediaEvent ofPosition(Object source, float dataD, float dataF) {
		MediaEvent ae = new MediaEvent();
		ae.type = TYPE_POSITION;
		ae.secondValue = new Float(dataF);
		ae.firstValue = new Float(dataD);
		ae.source = source;
		return ae;
	}

	/**
	 * Creates an event that carries two floating-point values.
	 *
	 * @param source the event source
	 * @param dataD  the first floating-point value
	 * @param dataF  the second floating-point value
	 * @return configured MediaEvent
	 */
	public static MediaEvent ofRange(Object source, float dataD, float dataF) {
		MediaEvent ae = new MediaEvent();
		// This builds exactly the same event as ofPosition, so listeners cannot tell the two
		// apart.
		ae.type = TYPE_POSITION;
		ae.secondValue = new Float(dataF);
		ae.firstValue = new Float(dataD);
		ae.source = source;
		return ae;
	}

	/**
	 * Creates an event that carries a single floating-point value.
	 *
	 * @param source the event source
	 * @param dataD  the floating-point value
	 * @return configured MediaEvent
	 */
	public static MediaEvent ofValue(Object source, float dataD) {
		MediaEvent ae = new MediaEvent();
		ae.type = TYPE_POSITION;
		ae.source = source;
		ae.firstValue = new Float(dataD);
		return ae;
	}

	/**
	 * Returns the human-readable text payload for this event.
	 *
	 * @return event text payload, or null if not TYPE_TEXT
	 */
	public String getText() {
		return (type == TYPE_TEXT) ? ((String) secondValue) : null;
	}

	/**
	 * Returns the integer code payload for this event.
	 *
	 * @return the integer data payload, or -1 if not TYPE_TEXT
	 */
	public int getCode() {
		// Only text events carry a code here. State codes from ofCode are read with getCount.
		return (type == TYPE_TEXT) ? ((Integer) firstValue).intValue() : -1;
	}

	/**
	 * Returns the integer code payload for this event.
	 *
	 * @return the integer data payload, or -1 if not TYPE_CODE
	 */
	public int getCount() {
		return (type == TYPE_CODE) ? ((Integer) secondValue).intValue() : -1;
	}

	/**
	 * Returns the first floating-point payload for this event.
	 *
	 * @return the float data payload, or -1 if not TYPE_POSITION
	 */
	public float getFirstFloat() {
		// -1 is also a valid payload value, so check the event type before treating -1 as "not a
		// position".
		return (type == TYPE_POSITION) ? ((Float) firstValue).floatValue() : -1;
	}

	/**
	 * Returns the second floating-point payload for this event.
	 *
	 * @return the float data payload, or -1 if not TYPE_POSITION
	 */
	public float getSecondFloat() {
		// On an event built by ofValue, secondValue is null, so unboxing throws
		// NullPointerException. Call this only on events from ofPosition or ofRange.
		return (type == TYPE_POSITION) ? ((Float) secondValue).floatValue() : -1;
	}

	/**
	 * Returns the source object that originated the event.
	 *
	 * @return the event source
	 */
	public Object getSource() {
		return source;
	}
}
