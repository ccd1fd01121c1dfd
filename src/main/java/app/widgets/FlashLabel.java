package app.widgets;

import java.awt.Color;

import javax.swing.Timer;

/**
 * A label that applies pending text or colour a short moment after flash is called.
 */
public class FlashLabel extends FlatLabel {

	// Values applied when the timer fires:
	String pendingText = null;
	Color pendingColor = null;
	boolean wasVisible = this.isVisible();
	boolean wasEnabled = this.isEnabled();

	/**
	 * A 2 millisecond delay defers the change to a later event cycle.
	 */
	private Timer resetTimer = new Timer(2, new FlashResetListener(this));


	public FlashLabel() {
		super();

		// This Timer instance must ONLY respond once per use!
		this.resetTimer.setRepeats(false);
	}

	public void flash(String text) {
		this.pendingText = text;
		this.resetTimer.start();
	}

}
