package ui.beans;

import java.awt.Component;

/** Task to autorepeat when the mouse is down. */

class AutoRepeater2 implements Runnable {
	
	/** The step direction. */
	int delay;
	
	/** The speed factor. */
	int speedFactor;
	
	/** The number of steps. */
	int stepCount;
	
	private final SpinArrowButton button;

	/** 
	 * The main constructor.
	 * 
	 * @param button The owning arrow button.
	 * @param delay The step direction.
	 */
	
	AutoRepeater2(SpinArrowButton button, int delay) {
		this.button = button;
		
		speedFactor = 1;
		stepCount = 0;
		this.delay = delay;
	}
	
	/** The main run method of the thread. */
	
	public void run() {
		Thread thisThread = Thread.currentThread();
		
		Component p;
		
		try {
			// Sleep for a short period at first
			
			Thread.sleep(333);
			
			// Reduce the thread priority
			
			if (thisThread.getPriority() != Thread.MIN_PRIORITY) {
				thisThread.setPriority(thisThread.getPriority() - 1);
			}
			
			p = button.getParent();
			
			// Stop if there is no parent
			
			if (!(p instanceof Component)) {
				return;
			}
	
			// Step while the parent is visible, the mouse is down, and this 
			// thread is running
			
			while (button.pressed && p.isVisible()) {
				if (thisThread != button.repeatThread) {
					return;
				}
				
				// If the controller is not active, start speeding up
				// the cursor movement
				
				if (!SpinArrowButton.getController(button).isActive()) {
					stepCount++;
					
					if (stepCount > 10) {
						stepCount = 0;
						speedFactor++;
					}
				}
				
				// Remember the previous value of the spinbox, so that (if it is
				// a wrap-around spinbox) we can go back to a single step if 
				// we've wrapped around
				
				int t = SpinArrowButton.getController(button).getValue();
				Spinner.stepSpinner(SpinArrowButton.getController(button), delay * speedFactor);
				
				// If we've wrapped around, reset the speed factor to 1
				
				if (SpinArrowButton.getController(button).isWrapAround() && (t == SpinArrowButton.getController(button).getValue())) {
					speedFactor = 1;
				}
				
				// Sleep 
				
				if (SpinArrowButton.getController(button).stepSize != -1) {
					Thread.sleep(SpinArrowButton.getController(button).stepSize);
				}
			}
		} catch (Exception e) {
		}
	}
}
