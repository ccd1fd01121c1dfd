/*
 * Bridges the ipworks Ipinfo component to FtpJobManager: completed requests go to
 * onIpInfoComplete, and errors are only printed to standard output.
 */
package app.model;

import ipworks.IpinfoErrorEvent;
import ipworks.IpinfoEventListener;
import ipworks.IpinfoRequestCompleteEvent;

class IpInfoListener implements IpinfoEventListener {

	final FtpJobManager manager;
	IpInfoListener(FtpJobManager m){
		this.manager = m;
	}

	
	public void error(IpinfoErrorEvent event) {
		System.out.println("ipInfo error:" + event); //$NON-NLS-1$
	}
	
	public void requestComplete(IpinfoRequestCompleteEvent evt){
		manager.onIpInfoComplete(evt);
	}
}
