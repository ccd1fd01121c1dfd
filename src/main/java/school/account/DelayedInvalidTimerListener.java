/*
 * Timer action that passes the stored event to the owning panel's onData handler when the delay
 * fires.
 */
package school.account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelayedInvalidTimerListener implements ActionListener {
    final DelayedInvalidCallback parent;

	DelayedInvalidTimerListener(DelayedInvalidCallback parent) {
		this.parent = parent;
	}

	public void actionPerformed(ActionEvent event) {
		parent.owner.onData(parent.result);
	}
}
