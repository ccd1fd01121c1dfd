/*
 * Listener that reports the sync service's outcome to the setup dialog. A warning means the
 * account is valid, a data event means it is invalid, and open and close events are ignored.
 */
package school.account;

import app.lesson.ErrorEvent;
import app.lesson.MonitorListener;

class CallbackAdapter extends MonitorListener {
    final AccountSetupDialog owner;

	CallbackAdapter(AccountSetupDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onOpened(ErrorEvent event) {

	}

	@Override
	public void onClosed(ErrorEvent event) {

	}

	@Override
	public void onWarning(ErrorEvent event) {
		owner.handleValid(event);
	}

	@Override
	public void onData(ErrorEvent event) {
		owner.handleInvalid(event);
	}
}
