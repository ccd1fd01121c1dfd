/*
 * Base receiver whose empty handlers subclasses override for StatusEvent notifications.
 */
package R;

public class StatusListener {
	public void onError(StatusEvent e) {
	}
	public void onState(StatusEvent e) {
		
	}
 }
