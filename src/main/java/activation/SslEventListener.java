/*
 * Of the payment library's three event callbacks, only SSL server authentication is acted on, by
 * passing it to the checkout page's onSslAuthentication. Error and status events are dropped.
 */
package activation;

import ibizpay.IchargeErrorEvent;
import ibizpay.IchargeEventListener;
import ibizpay.IchargeSSLServerAuthenticationEvent;
import ibizpay.IchargeSSLStatusEvent;

class SslEventListener implements IchargeEventListener {
        
    final CheckoutPage owner;
    
    SslEventListener(CheckoutPage owner) {
        this.owner = owner;
    }

    public void error(IchargeErrorEvent e) {
        // Ignore
    }

    public void SSLServerAuthentication(
            IchargeSSLServerAuthenticationEvent e) {
        owner.onSslAuthentication(e);
    }

    public void SSLStatus(IchargeSSLStatusEvent e) {
        // Ignore
    }
    
}
