/*
 * Receives events from an Ipinfo component on behalf of a ConnectionChecker, printing error events
 * to standard output and ignoring request completions.
 */
package app.core;

import ipworks.IpinfoErrorEvent;
import ipworks.IpinfoEventListener;
import ipworks.IpinfoRequestCompleteEvent;

class IpinfoLogListener implements IpinfoEventListener {

	final ConnectionChecker owner;

	IpinfoLogListener(ConnectionChecker owner) {
		super();
		this.owner = owner;
	}

	public void error(IpinfoErrorEvent arg) {
		System.out.println("ipInfo error:" + arg);
	}

	public void requestComplete(IpinfoRequestCompleteEvent arg) {

	}
}
