package accountpicker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class provides a listener for the offline button.
 */
class DownloadOptionsOfflineListener implements ActionListener {
	/**
	 * The top-level dialog containing the button.
	 */
	final DownloadOptionsDialog adaptee;
	
	/**
	 * Constructor
	 * @param adaptee  Dialog containing the button.
	 */
	DownloadOptionsOfflineListener(DownloadOptionsDialog adaptee) {
		// Dialog whose offline handler this listener calls.
		this.adaptee = adaptee;
	}
	
	/**
	 * Perform a button click.
	 * @param e  Event info for the click.
	 */
	public void actionPerformed(ActionEvent e) {
		// Shows the warning and forces the offline check box on.
		adaptee.onOffline(e);
	}
}
