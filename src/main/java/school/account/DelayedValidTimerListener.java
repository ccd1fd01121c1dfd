/*
 * Timer action that passes the stored event to the owning panel's onOpened handler when the delay
 * fires.
 */
package school.account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelayedValidTimerListener implements ActionListener {
    final DelayedValidCallback parent;

	DelayedValidTimerListener(DelayedValidCallback parent) {
		this.parent = parent;
	}

	public void actionPerformed(ActionEvent event) {
		parent.owner.onOpened(parent.result);
	}
}
