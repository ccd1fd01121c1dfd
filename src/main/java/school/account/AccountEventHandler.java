package school.account;

import app.lesson.ErrorEvent;
import app.lesson.MonitorListener;

/**
 * Monitor listener that forwards events to its owner.
 * 
 * @hidden
 */
class AccountEventHandler extends MonitorListener {
    final AssignmentPanel owner;

	/**
	 * Constructs an instance of this class.
	 * 
	 * @param 	owner 	List that receives the events.
	 */
	AccountEventHandler(AssignmentPanel owner) {
		this.owner = owner;
	}

	/**
	 * Passes the event to the owner's invalid handler after a short delay.
	 * 
	 * @param 	event 	Event.
	 */
    @Override
    public void onOpened(ErrorEvent event) {
        // A task start reaches the panel's data handler, which resumes the paused list at the
        // teacher databases step, only after the timer fires.
        new DelayedInvalidCallback(owner, event);
    }

    /**
	 * Passes the event to the owner's valid handler after a short delay.
	 * 
	 * @param 	event 	Event.
	 */
    @Override
    public void onClosed(ErrorEvent event) {
        // A finished task reaches the panel's opened handler after the timer delay.
        new DelayedValidCallback(owner, event);
    }

    /**
	 * Passes the event to the owner.
	 * 
	 * @param 	event 	Event.
	 */
    @Override
    public void onWarning(ErrorEvent event) {
        // The disconnect after a successful run passes straight through as a close, with no delay.
        owner.onClosed(event);
    }

    /**
	 * Passes the event to the owner.
	 * 
	 * @param 	event 	Event.
	 */
    @Override
    public void onData(ErrorEvent event) {
        owner.onWarning(event);
    }
}
