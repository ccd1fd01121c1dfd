/*
 * Keeps an ordered log of Evaluation results as LogEntry objects and formats it as text, one entry
 * per line. Each addEntry notifies the view's peak monitor. LogEntry uses the padding helpers, and
 * its own index in entries, to number and align its output.
 */
package app.ui2;

import app.context.ScriptRunner;

import java.util.Vector;

public class ComponentEvent2 {
    private ScriptRunner app;

    Vector entries = new Vector();

    /**
     * Right-aligns the number in 4 characters by prepending spaces, e.g. 7 gives "   7"; numbers
     * already 4 or more characters wide are left as they are.
     */
    StringBuffer padLeft(int i) {
        StringBuffer buf = new StringBuffer(Integer.toString(i));
        int wid = buf.length();
        for (int j = wid; j < 4; j++) {
            buf.insert(0, ' ');
        }
        return buf;
    }

    /**
     * Left-aligns the number in 2 characters by appending spaces, e.g. 3 gives "3 " while 12 stays
     * "12".
     */
    final StringBuffer padRight(int i) {
        StringBuffer buf = new StringBuffer(Integer.toString(i));
        int wid = buf.length();
        for (int j = wid; j < 2; j++) {
            buf.append(' ');
        }
        return buf;
    }

    public ComponentEvent2(ScriptRunner lp) {
        app = lp;
    }

    private LogEntry getEntry(int i) {
        return (LogEntry) entries.elementAt(i);
    }

    public void addEntry(Evaluation e) {
        entries.addElement(new LogEntry(this, e));
        app.getView().getPeakMonitor().notifyComponentEvent(this);
    }

    public String toString() {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < entries.size(); i++) {
            buff.append(getEntry(i));
            buff.append('\n');
        }
        return buff.toString();
    }

    /**
     * With 10 entries and n = 3, output starts at index 7. An n larger than the size gives every
     * entry, and an n of 0 or below gives "".
     */
    public String getLastEntries(int n) {
        StringBuffer buff = new StringBuffer();
        int i = Math.max(0, entries.size() - n);
        while (i < entries.size()) {
            buff.append(getEntry(i));
            buff.append('\n');
            i++;
        }
        return buff.toString();
    }

    /**
     * Starts from 0, so an empty log, or one with only negative scores, returns 0.
     */
    public int getMaxNumber() {
        int max = 0;
        for (int i = 0; i < entries.size(); i++) {
            int n = getEntry(i).take.score;
            if (n > max) max = n;
        }
        return max;
    }
}
