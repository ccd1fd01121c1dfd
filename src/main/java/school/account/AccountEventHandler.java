package school.account;

import app.lesson.ErrorEvent;
import app.lesson.MonitorListener;

/**
 * Monitor listener that forwards events to its owner.
 * 
 * @hidden
 */
class AccountEventHandler extends MonitorListener {
    final FavoriteList owner;

	/**
	 * Constructs an instance of this class.
	 * 
	 * @param 	owner 	List that receives the events.
	 */
	AccountEventHandler(FavoriteList owner) {
		this.owner = owner;
	}

	/**
	 * Passes the event to the owner's invalid handler after a short delay.
	 * 
	 * @param 	event 	Event.
	 */
    @Override
    public void onOpened(ErrorEvent event) {
        // Opened events go to the invalid handler, not the valid one, and only after the timer
        // fires.
        new DelayedInvalidCallback(owner, event);
    }

    /**
	 * Passes the event to the owner's valid handler after a short delay.
	 * 
	 * @param 	event 	Event.
	 */
    @Override
    public void onClosed(ErrorEvent event) {
        // Closed events go to the valid handler after the timer delay.
        new DelayedValidCallback(owner, event);
    }

    /**
	 * Passes the event to the owner.
	 * 
	 * @param 	event 	Event.
	 */
    @Override
    public void onWarning(ErrorEvent event) {
        // Warnings pass straight through with no delay.
        owner.onWarning(event);
    }

    /**
	 * Passes the event to the owner.
	 * 
	 * @param 	event 	Event.
	 */
    @Override
    public void onData(ErrorEvent event) {
        owner.onData(event);
    }
}
