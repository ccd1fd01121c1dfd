package R;

public class StatusListener {
	public void onOpen(StatusEvent e) {
	}
	public void onClose(StatusEvent e) {
		
	}
 }
