package app.util;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.Timer;

public class BlinkingButton extends JButton {


	Color blinkColor = Color.red;
	Color normalColor = Color.black;

	Font boldFont = new Font("Dialog",Font.BOLD,11);
	Font plainFont = new Font("Dialog",Font.PLAIN,11);

	private boolean blinkEnabled = true;

    // Blink timer object
	private Timer blinkTimer = new Timer(500,new BlinkListener(this));


    /**
     * Creates instance
	 *
	 */
	public BlinkingButton() {
		super();
		blinkTimer.setRepeats(true);
	}



	/**
	 * Stops timer object
	 *
	 * @throws Throwable  exception
	 */
	protected void finalize() throws Throwable {
		setBlinking(false);
		super.finalize();
	}



	/**
	 * Sets blinking status
	 *
	 * @param blink  is blinking
	 */
	public void setBlinking(boolean blink) {
		if (blink) {
			blinkTimer.start();
		} else {
		    // The colour and font are reset before the timer stops, so the button never stays
		    // frozen in the blink style.
		    setForeground(normalColor);
			setFont(plainFont);
			blinkTimer.stop();
		}
	}


	/**
	 * Sets button as enabled/disabled
	 *
	 * @param newstate true to enable button
	 */
	public void setEnabled(boolean newstate) {

		// A call with the current state returns early, so the timer is not restarted and the gray
		// colour is not applied again.
		if (newstate==isEnabled()) { return; }

		if (blinkEnabled) { setBlinking(newstate); }
		super.setEnabled(newstate);

        // Is disabled
        if (!newstate) {
            // This is set after setBlinking(false) has reset the foreground, so a disabled button
            // stays gray.
            setForeground(Color.gray);
        }

    }
}
