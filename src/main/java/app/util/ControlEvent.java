package app.util;

import java.net.URL;

/**
 * Event carrying a kind, an optional payload and the loader that produced it.
 * Its accessors forward to the source loader.
 */
public class ControlEvent {

	/**
	 * KIND_* values say which payload field is valid. A directly constructed event keeps kind 0,
	 * so every accessor returns its default.
	 */
	public static int KIND_INDEX = 1; // int value code

	public static int KIND_EMPTY = 2; // state only

	public static int KIND_STRING = 3; // String

	/**
	 * The CODE_A and CODE_B sets reuse the same numbers, so a code's meaning depends on which set
	 * the receiver expects.
	 */
	public static int CODE_A0 = 0;

	public static int CODE_A1 = 1;

	public static int CODE_A2 = 2;

	public static int CODE_A3 = 3;

	public static int CODE_A4 = 4;

	public static int CODE_A5 = 5;

	public static int CODE_A6 = 6;

	public static int CODE_B0 = 0;

	public static int CODE_B1 = 1;

	public static int CODE_B2 = 2;

	public static int CODE_B3 = 3;

	public static int CODE_B4 = 4;

	public static int CODE_B5 = 5;

	public static int CODE_B6 = 6;

	public static int CODE_B7 = 7;

	private int kind = 0;

	private PageLoader source;

	private Object payload;

	private Object number;

	/**
	 * Returns a new ControlEvent with the specified payload and a number.
	 */
	public static ControlEvent fromIndexedString(PageLoader source, int number,
			String payload) {
		ControlEvent event = new ControlEvent();
		event.kind = KIND_STRING;
		event.source = source;
		event.payload = payload;
		// The number is stored only for string events. getNumber reads it only when the kind is
		// KIND_STRING.
		event.number = new Integer(number);
		return event;
	}

	/**
	 * Returns a new ControlEvent with the specified payload value.
	 */
	public static ControlEvent fromInt(PageLoader source, int payload) {
		ControlEvent event = new ControlEvent();
		event.kind = KIND_INDEX;
		event.source = source;
		event.payload = new Integer(payload);
		return event;
	}

	/**
	 * Returns a new ControlEvent with the specified source and no payload.
	 */
	public static ControlEvent fromSource(PageLoader source) {
		ControlEvent event = new ControlEvent();
		event.kind = KIND_EMPTY;
		event.source = source;
		return event;
	}

	/**
	 * Returns this event's data payload as a String if the event carries a
	 * String payload. Otherwise, an empty String is returned.
	 */
	public String asString() {
		if (kind == KIND_STRING)
			return (String) payload;
		return "";
	}

	/**
	 * Returns the event's number (if any) for string payloads. Otherwise,
	 * returns -1.
	 */
	public int getNumber() {
		if (kind == KIND_STRING)
			return ((Integer) number).intValue();
		return -1;
	}

	/**
	 * Returns true if this event's payload is an integer value equal to the one
	 * specified.
	 */
	public boolean matchesCode(int value) {
		// Non-index events report -1, so matchesCode(-1) is true for them.
		if (getIntValue() == value)
			return true;
		return false;
	}

	/**
	 * Returns the int payload, or -1 if this event does not carry one.
	 */
	public int getIntValue() {
		if (kind == KIND_INDEX)
			return ((Integer) payload).intValue();
		return -1;
	}

	/**
	 * Returns the current ratio reported by the source loader.
	 */
	public float getRatio() {
		// These accessors read the loader's current state when called, not a snapshot taken at
		// creation. A null source throws.
		return source.getRatio();
	}

	/**
	 * Returns the current progress value of the source loader.
	 */
	public float getProgress() {
		return source.getProgress();
	}

	/**
	 * Returns the URL assigned to the source loader.
	 */
	public URL getUrl() {
		return source.getUrl();
	}

	/**
	 * Returns the secondary URL assigned to the source loader.
	 */
	public URL getSecondaryUrl() {
		return source.getSecondaryUrl();
	}

	/**
	 * Returns the flag reported by the source loader.
	 */
	public boolean hasFlag() {
		return source.hasFlag();
	}
}
