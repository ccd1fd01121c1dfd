package app;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

/** 
 * Forwards AWT mouse events to the EventBroadcaster.
 */
class MouseEventForwarder implements AWTEventListener {
	final EventBroadcaster owner;
	
	MouseEventForwarder(EventBroadcaster _owner) {
		owner=_owner;
	}

	public void eventDispatched(AWTEvent event) {
		// The cast holds because the listener is registered with MOUSE_EVENT_MASK only, so every
		// event it receives is a MouseEvent.
		MouseEvent mouse=(MouseEvent) event;
		owner.notifyMouse(mouse); // broadcast to all listeners
	}
}
