/*
 * Holds one state's name and code; toString returns the name for combo display.
 */
package app.util;

class StateEntry {
	String name;
	String code;
	final StateList owner;

	public StateEntry(StateList parent) {
		owner = parent;
	}

	public String toString() {
		return name;
	}
}
