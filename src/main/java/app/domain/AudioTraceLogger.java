package app.domain;

/**
 * Lists the input lines of a line manager once audio tracing is on; the manager prints the list
 * itself while its debug option is set.
 */
public class AudioTraceLogger {

	public AudioTraceLogger(InputLineManager lines) {
		// Constructing the logger triggers the refresh; the manager's debug option decides whether
		// anything prints.
		lines.refreshLines();
	}
}
