/*
 * Receives payment component events for a PurchasePanel; only server certificate checks are passed
 * on, to handleSslAuthentication, while error and status events are ignored.
 */
package activation;

import ibizpay.IchargeErrorEvent;
import ibizpay.IchargeEventListener;
import ibizpay.IchargeSSLServerAuthenticationEvent;
import ibizpay.IchargeSSLStatusEvent;

class ChargeEventListener implements IchargeEventListener {
	final PurchasePanel panel;

	ChargeEventListener (PurchasePanel panel) {
		this.panel = panel;
	}
	public void error(IchargeErrorEvent event) {
		// do nothing
	}
	public void SSLServerAuthentication(IchargeSSLServerAuthenticationEvent evt) {
		panel.handleSslAuthentication(evt);
	}
	
	public void SSLStatus(IchargeSSLStatusEvent event) {
		
	}
}
