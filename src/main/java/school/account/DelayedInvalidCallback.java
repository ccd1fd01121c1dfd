package school.account;

import app.lesson.ErrorEvent;

import javax.swing.Timer;

/**
 * Calls the owner's invalid handler once from a short, non-repeating Swing 
 * timer.
 * 
 * @hidden
 */
class DelayedInvalidCallback {
	ErrorEvent result;
    private Timer timer;
	final AssignmentPanel owner;

	/**
	 * Constructs an instance of this class and starts the timer.
	 * 
	 * @param 	owner 	List that receives the event.
	 * @param 	result 	Event passed on to the owner.
	 */
	public DelayedInvalidCallback(AssignmentPanel owner, ErrorEvent result) {
		this.owner = owner;
        // Two milliseconds defers the handler to a later tick on the event dispatch thread.
        timer = new Timer(2, new DelayedInvalidTimerListener(this));
		this.result = result;
		// Single shot, so the owner's invalid handler runs only once per event.
		timer.setRepeats(false);
		timer.start();
	}
}
