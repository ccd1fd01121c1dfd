package audio.capture;

import java.util.Date;
import java.util.Hashtable;

/**
* Collects and formats diagnostic
* information.
**/
public class Diagnostics {

	/**
	 * Three keyed tables for event counts, reported setting values and named time points, printed
	 * together by dump.
	 */
	Hashtable counters = new Hashtable();
	Hashtable values = new Hashtable();
	Hashtable timestamps = new Hashtable();

	/**
	 * Increment a named counter
	 */
	public void count(String key) {
		Object obj = this.counters.get(key);
		if (obj == null) {
			this.counters.put(key, new Integer(1));
		}
		else {
			int val = ((Integer) obj).intValue() + 1;
			this.counters.put(key, new Integer(val));
		}
	}

	/**
	 * Store the value of a time check point
	 */
	public void timestamp(String key) {
		Date date = new Date(System.currentTimeMillis());
		this.timestamps.put(key, date.toString());
	}

	/**
	 * Store a named value state
	 */
	public void setInt(String key, int arg) {
		this.values.put(key, new Integer(arg));
	}

	public void setBoolean(String key, boolean arg) {
		this.values.put(key, new Boolean(arg));
	}

	private String sanitize(String source) {
		String result =
		source.replace(',', '\n').replace('{', ' ').replace('}', ' ');
		return result;
	}

	/**
	 * Format and output state information of:
	 * timestamps, values and counters.
	 */
	public void dump() {
		String lines = "Watchdog Dump\n\n";
		lines += this.sanitize(timestamps.toString()) + '\n';
		lines += '\n';
		lines += this.sanitize(values.toString()) + '\n';
		lines += '\n';
		lines += this.sanitize(counters.toString());
		System.out.println(lines);
	}

	/**
	 * Restart the counters
	 */
	public void reset() {
		// Only counters are cleared; stored values and timestamps survive a reset.
		this.counters.clear();
	}

}
