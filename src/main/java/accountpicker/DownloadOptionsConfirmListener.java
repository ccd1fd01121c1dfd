package accountpicker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class provides a listener for the confirm button.
 */
class DownloadOptionsConfirmListener implements ActionListener {
	/**
	 * The top-level dialog containing the button.
	 */
	final DownloadOptionsDialog adaptee;
	
	/**
	 * Constructor
	 * @param adaptee  Dialog containing the button.
	 */
	DownloadOptionsConfirmListener(DownloadOptionsDialog adaptee) {
		// Dialog whose confirm handler this listener calls.
		this.adaptee = adaptee;
	}
	
	/**
	 * Perform a button click.
	 * @param e  Event info for the click.
	 */
	public void actionPerformed(ActionEvent e) {
		// Sets the confirmed flag and hides the dialog.
		adaptee.onConfirm(e);
	}
}
