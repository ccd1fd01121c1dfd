// Stand-in for the /n software IBiz E-Payment Icharge component event (billing service, not rebuilt): event handed to the listener; its fields are the ones the callers read.
package ibizpay;

public class IchargeSSLStatusEvent extends java.util.EventObject {
	public IchargeSSLStatusEvent(Object source) {
		super(source);
	}
}
