package school.account;

import app.lesson.ErrorEvent;

import javax.swing.Timer;

/**
 * Calls the owner's valid handler once from a short, non-repeating Swing 
 * timer.
 * 
 * @hidden
 */
class DelayedValidCallback {
	ErrorEvent result;
	private Timer timer;
	final AssignmentPanel owner;

	/**
	 * Constructs an instance of this class and starts the timer.
	 * 
	 * @param 	owner 	List that receives the event.
	 * @param 	result 	Event passed on to the owner.
	 */
	public DelayedValidCallback(AssignmentPanel owner, ErrorEvent result) {
		this.owner = owner;
		// Two milliseconds is enough to push the handler out of the current event onto a later
		// Swing timer tick.
		timer = new Timer(2, new DelayedValidTimerListener(this));
		this.result = result;
		// Without this the timer would call the handler again every two milliseconds.
		timer.setRepeats(false);
		timer.start();
	}
}
