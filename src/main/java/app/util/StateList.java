package app.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Vector list of US state entries loaded from file.
 * 
 */
public class StateList extends Vector {
	private StateEntry entryAt(int index) {
		return (StateEntry) elementAt(index);
	}

	private void load(String fileName) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		String line;
		StateEntry entry;
		while ((line = reader.readLine()) != null) {
			if (line.trim().length() == 0)
				continue;
			entry = new StateEntry(this);
			// fixed-width line: name in the first 26 characters, code after it
			int split = Math.min(26, line.length());
			entry.name = line.substring(0, split).trim();
			entry.code = line.substring(split, line.length()).trim();
			add(entry);
		}
		reader.close();
	}

	/**
	 * Constructs a list of states using the newline-delimited name-code sets
	 * specified in the file named.
	 */
	public StateList(String fileName) throws IOException {
		load(fileName);
	}

	/**
	 * Returns the index of the state name, ignoring case.
	 */
	public int indexOfName(String name) {
		// The first match wins if names repeat. -1 means no match, which a combo box treats as no
		// selection.
		for (int i = 0; i < size(); i++) {
			if (getName(i).equalsIgnoreCase(name))
				return i;
		}
		return -1;
	}

	public String getCode(int index) {
		return entryAt(index).code;
	}

	public String getName(int index) {
		return entryAt(index).name;
	}
}
