package accountpicker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class provides a listener for the "Cancel" button.
 */
class DownloadOptionsCancelListener implements ActionListener {
	/**
	 * The top-level dialog containing the button.
	 */
	final DownloadOptionsDialog adaptee;
	
	/**
	 * Constructor
	 * @param adaptee  Dialog containing the button.
	 */
	DownloadOptionsCancelListener(DownloadOptionsDialog adaptee) {
		// Dialog whose cancel handler this listener calls.
		this.adaptee = adaptee;
	}
	
	/**
	 * Perform a button click.
	 * @param e  Event info for the click.
	 */
	public void actionPerformed(ActionEvent e) {
		// Hides the dialog without setting the confirmed flag.
		adaptee.onCancel(e);
	}
}
