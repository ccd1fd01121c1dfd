// Stand-in for the /n software IBiz E-Payment Icharge component event (billing service, not rebuilt): event handed to the listener; its fields are the ones the callers read.
package ibizpay;

public class IchargeSSLServerAuthenticationEvent extends java.util.EventObject {
	public String certSubject;
	public String certIssuer;
	public String status;
	public boolean accept;

	public IchargeSSLServerAuthenticationEvent(Object source) {
		super(source);
	}
}
