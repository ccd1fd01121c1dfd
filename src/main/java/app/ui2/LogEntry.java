/*
 * Wraps one Evaluation with a reference to its owning log and formats it as one line using the
 * log's padding helpers.
 */
package app.ui2;

public class LogEntry {
    Evaluation take;

    final ComponentEvent2 log;

    public LogEntry(ComponentEvent2 log, Evaluation e) {
        this.log = log;
        take = null;
        take = e;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        // The number is this entry's 1-based position from indexOf, e.g. the third entry with
        // score 85 gives "Take #3   85"; an entry not in the list would show 0.
        if (take.mode == Evaluation.MODE_DIRECTION) {
            buf.append("Take #");
            buf.append(log.padRight(log.entries.indexOf(this) + 1));
            buf.append(log.padLeft(take.score));
        }
        else {
            // Outside direction mode, a take with no song is printed as a numbered record; with a
            // song, only its entry count is shown.
            if (take.song == null) {
                buf.append("Record #");
                buf.append(log.padRight(log.entries.indexOf(this) + 1));
                buf.append(log.padLeft(take.score));
            }
            else {
                buf.append("Questions ");
                buf.append(log.padLeft(take.song.entryCount()));
            }
        }

        return buf.toString();
    }
}
