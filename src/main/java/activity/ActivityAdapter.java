/*
 * Forwards monitor events to the owning LogonStep: warnings call its success handler and data
 * events its failure handler, while open and close are ignored.
 */
package activity;

import app.lesson.ErrorEvent;
import app.lesson.MonitorListener;

class ActivityAdapter extends MonitorListener {
    final LogonStep owner;

    ActivityAdapter(LogonStep panel) {
        this.owner = panel;
    }

    public void onOpened(ErrorEvent e) {
    }

    public void onClosed(ErrorEvent e) {
    }

    public void onWarning(ErrorEvent e) {
        owner.onLogonSuccess(e);
    }

    public void onData(ErrorEvent e) {
        owner.onLogonFailure(e);
    }

}
