/*
 * Wraps one payload tagged by a kind code: an integer, a string or a MIDI event. Each getter
 * returns the payload only when the tag matches its kind, otherwise null or -1.
 */
package app;

import javax.sound.midi.MidiEvent;

public class TranslatorEvent {
	public static int KIND_INT = 1;
	public static int KIND_STRING = 2;
	public static int KIND_MIDI = 3;

	private int kind = 0;
	private Object payload;

	/**
	 * Any kind value is accepted here, and one outside the three constants makes every getter
	 * return its default.
	 */
	public TranslatorEvent(int kind, Object payload) {
		this.kind = kind;
		this.payload = payload;
	}

	public static TranslatorEvent ofString(String msg) {
		return new TranslatorEvent(KIND_STRING, msg);
	}

	public static TranslatorEvent ofInt(int i) {
		return new TranslatorEvent(KIND_INT, new Integer(i));
	}

	public static TranslatorEvent ofEvent(MidiEvent i) {
		return new TranslatorEvent(KIND_MIDI, i);
	}

	public String getString() {
		if (kind == KIND_STRING) return (String) payload;
		return null;
	}

	public int getInt() {
		if (kind == KIND_INT) return ((Integer) payload).intValue();
		return -1;
	}

	public MidiEvent getEvent() {
		if (kind == KIND_MIDI) return (MidiEvent) payload;
		return null;
	}

}
