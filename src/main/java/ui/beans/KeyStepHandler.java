package ui.beans;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** 
 * Keyboard auto-stepping for the NumberField. 
 *
 */

class KeyStepHandler extends KeyAdapter {
	
	/** Current step size. */
	int step;
	
	/** Number of repeat steps. */
	int repeatCount;

	private final NumberField field;

	/** 
	 * The main constructor.
	 *
	 * @param field The owning number field.
	 */
	
	KeyStepHandler(NumberField field) {
		this.field = field;
		
		step = 1;
		repeatCount = 0;
	}

	public void keyReleased(KeyEvent e)	{
		step = 1;
		repeatCount = 0;
	}

	public void keyPressed(KeyEvent e) {
		
		// Don't handle key events if the component is not enabled
		
		if (!field.isEnabled()) {
			return;
		}
		
		int code = e.getKeyCode();
		
		// The step factor
		
		int factor = 0;
		
		if ((code == KeyEvent.VK_UP) || (code == KeyEvent.VK_PAGE_UP)) {
			factor = 1;
		} else if ((code == KeyEvent.VK_DOWN) || (code == KeyEvent.VK_PAGE_DOWN)) {
			factor = - 1;
		} else {
			return;
		}

		// Consume the key event
		
		e.consume();
		
		// If the controller is not active, start speeding up
		// the cursor movement
		
		if (!NumberField.getController(field).isActive()) {
			repeatCount++;
			if (repeatCount > 10) {
				repeatCount = 0;
				step++;
			}
		}
		
		// Remember the previous value of the spinbox, so that (if it is
		// a wrap-around spinbox) we can go back to a single step if 
		// we've wrapped around

		int t = NumberField.getController(field).getValue();
		Spinner.stepSpinner(NumberField.getController(field), step * factor);
		
		// If we've wrapped around, reset the speed factor to 1
		
		if (NumberField.getController(field).isWrapAround() && (t == NumberField.getController(field).getValue())) {
			step = 1;
		}
	}
}
