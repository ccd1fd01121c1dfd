// Stand-in for the /n software IBiz E-Payment Icharge listener (billing service, not rebuilt): the callbacks the component fires.
package ibizpay;

public interface IchargeEventListener extends java.util.EventListener {
	void error(IchargeErrorEvent e);
	void SSLServerAuthentication(IchargeSSLServerAuthenticationEvent e);
	void SSLStatus(IchargeSSLStatusEvent e);
}
