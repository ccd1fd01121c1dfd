package ui.beans;

import java.awt.Component;

/**
 * Repeat thread of an ArrowButton: while the button stays pressed it keeps moving the
 * ItemSpinner's selection, one step every repeatDelay milliseconds, after a first pause of
 * 333 ms. It ends when the button is released, its parent is hidden, or the button starts
 * another thread.
 */
class ArrowRepeater implements Runnable {

	private final ArrowButton button;

	/** The step direction. */
	private final int step;

	ArrowRepeater(ArrowButton button, int step) {
		this.button = button;
		this.step = step;
	}

	public void run() {
		// Compared with button.repeatThread on each step, so this thread ends once a newer one
		// replaces it.
		Thread thisThread = Thread.currentThread();
		try {
			Thread.sleep(333);
			// The parent is read once, after the first pause.
			Component parent = button.getParent();
			if (parent == null) {
				return;
			}
			while (button.pressed && parent.isVisible() && thisThread == button.repeatThread) {
				ItemSpinner spinner = ArrowButton.getOwner(button);
				ItemSpinner.moveSelection(spinner, step);
				// A repeatDelay of -1 means no sleep between steps.
				if (spinner.repeatDelay != -1) {
					Thread.sleep(spinner.repeatDelay);
				}
			}
		} catch (InterruptedException e) {
		}
	}
}
