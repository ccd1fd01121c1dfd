package activity;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import app.PlaybackController;
import app.context.ScriptRunner;

/**
 * Parses a command string into a category, key, mode and case-insensitive parameters.
 */
public class ActivityParams {

	/**
	 * Only category is initialised here; name is set in the constructor.
	 */
	private String name, category = "";
	private String key = "";
	private String value = "";

	private Hashtable params = new Hashtable();
	private ScriptRunner context;
	private boolean isRootPath = false;

	public ActivityParams(ScriptRunner context, String name) {
		this.context = context;
		this.name = name;
		if (name != null)
			parse(name);
	}

	/**
	 * Parse the command string must follow the following pattern:
	 *
	 * category: key = mode / param1 = value1 / param2 = value2 / param3 =
	 * value3
	 *
	 * Parameter "Category" may be blank. If the "mode" is blank then default to
	 * an empty string.
	 *
	 */
	private void parse(String commandString) {
		// A trailing '/' is ensured so that every segment ends with a divider.
		commandString = normalizePath(commandString);

		// A leading '/' marks a root path and skips all further parsing.
		if (commandString.startsWith("/")) {
			isRootPath = true;
			return;
		}

		// Split off the category if there is one
		int colonPos = commandString.indexOf(':');
		int equalPos = commandString.indexOf('=');
		// A colon counts as a category only before the first '=' or when no '=' exists, so "a=b:c"
		// keeps its colon.
		if ((colonPos != -1 && colonPos < equalPos)
				| (colonPos != -1 && equalPos == -1)) {
			category = commandString.substring(0, colonPos);
			commandString = commandString.substring(colonPos+1).trim();
		}

		// Parse the key first
		int end = commandString.indexOf('=');
		int firstDivide = commandString.indexOf('/');
		// If '=' is missing or lies past the first '/', the key ends at the '/' and has no mode.
		if (end == -1 |end > firstDivide) {
			// There is no mode...
			end = firstDivide;
		}
		key = commandString.substring(0, end);
		// A key starting with '.' is also treated as a root path.
		if (key.startsWith(".")) {
			isRootPath = true;
			return;
		}

		// The value is optional
		value = "";
		// "k=/" yields an empty mode, since the '=' sits directly before the '/'.
		if (end < firstDivide-1) {
			// Parse from the =
			// to the next /.
			value = commandString.substring(end+1, firstDivide);
		}

		// The params are optional
		commandString = commandString.substring(firstDivide+1).trim();
		// Parse the remainder of the command
		if (commandString.length() >0){
		// Each segment "p=v/" or "p/" is stored uppercased and trimmed; a missing value becomes
		// "".
		do {
			end = commandString.indexOf('=');
			firstDivide = commandString.indexOf('/');
			if (end == -1 |end > firstDivide) {
				// There is no value in this Key-Value pair
				end = firstDivide;
			}
			String p = commandString.substring(0, end);
	        // The value pair is not mandatory.
	           String v = null ;

			// Parse the value
			if (end < firstDivide) {
				// Parse from the =
				// to the next /.
				v = commandString.substring(end+1, firstDivide);
			}
			if (v == null)
				v = "";

			// Store the pair to the list.
			params.put(p.toUpperCase().trim(), v);

			// Trim the commands already parsed.
			commandString = commandString.substring(firstDivide+1).trim();
		} while (commandString.length() > 0);
		}
	}

	/**
	 * Returns a set of all the keys as Strings in the argument list
	 */
	public Set getKeys() {
		return params.keySet();
	}

	/**
	 * Returns value for the argument named 'key' as a String
	 */
	public String getString(String key, String defaultValue) {
		// Keys match case-insensitively and ignoring surrounding spaces.
		if (hasParam(key) == false)
			return defaultValue;
		Object s = params.get(key.toUpperCase().trim());
		if (s == null)
			return defaultValue;
		return (String) s;
	}

	/**
	 * Convenience method to parse the value for the argument named 'key' as an
	 * Integer
	 */
	public int getInt(String key, int defaultValue) {
		// Throws NumberFormatException when a present value is not numeric.
		return Integer.parseInt(getString(key, new Integer(defaultValue)
				.toString()));
	}

	/**
	 * Convenience method to parse the value for the argument named 'key' as a
	 * Color
	 *
	 * The string value will be of the form R,G,B where R="Red" integer from 0
	 * to 255 G="Green" integer from 0 to 255 B="Blue" integer from 0 to 255
	 */
	public Color getColor(String key, Color defaultValue) {
		// "10,20,30" yields Color(10,20,30). Only number format errors fall back to the default; a
		// missing comma or an out-of-range value throws.
		if (hasParam(key) == false)
			return defaultValue;
		String colorString;
		int r, g, b;
		try {
			colorString = getString(key, "").trim();
			int start = colorString.indexOf(',');
			int end = colorString.indexOf(',', start + 1);
			r = Integer.parseInt(colorString.substring(0, start));
			g = Integer.parseInt(colorString.substring(start + 1, end));
			b = Integer.parseInt(colorString.substring(end + 1));
			return new Color(r, g, b);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Convenience method to determine if a param exists
	 */
	public boolean hasParam(String key) {

		return params.containsKey(key.toUpperCase().trim());
	}

	private String normalizePath(String path) {
		path = path.trim();
		if (!path.endsWith("/"))
			return path + '/';
		else
			return path;
	}

	/**
	 * Splits "a:x;b:y" into names {"a","b"}; an entry without ':' becomes its own name.
	 */
	public static String[] getNames(String bars) {
		Vector list = new Vector();

		if (bars == null)
			return new String[0];

		bars += ';'; // We need a termination character...
		int start = 0, end;
		String entry;
		while ((end = bars.indexOf(';', start)) != -1) {
			// Appending ':' ensures indexOf finds a colon even when the entry has none.
			entry = bars.substring(start, end) + ':';
			list.add(entry.substring(0, entry.indexOf(':')));
			start = end + 1;
		}

		String[] names = new String[list.size()];
		list.copyInto(names);
		return names;
	}

	/**
	 * Values parallel getNames; entries without ':' give "".
	 */
	public static String[] getValues(String bars) {
		Vector list = new Vector();

		if (bars == null)
			return new String[0];

		bars += ';'; // We need a termination character...
		int start = 0, end;
		String entry;
		while ((end = bars.indexOf(';', start)) != -1) {
			entry = bars.substring(start, end);
			int position = entry.indexOf(':');
			if (position == -1)
				list.add("");
			else
				list.add(entry.substring(position + 1));
			start = end + 1;
		}

		String[] values = new String[list.size()];
		list.copyInto(values);
		return values;
	}

	public String getMode() {
		return value;
	}

	public boolean isKey(String string) {
		return key.equalsIgnoreCase(string);
	}

	public String getKey() {
		return key;
	}

	public ScriptRunner getContext() {
		return context;
	}

	public PlaybackController getSession() {
		return context.getView();
	}

	public String getCategory() {
		return category;
	}

	public String getSource() {
		return name;
	}

	public boolean isAbsolute() {
		return isRootPath;
	}

}
