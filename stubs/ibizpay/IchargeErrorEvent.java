// Stand-in for the /n software IBiz E-Payment Icharge component event (billing service, not rebuilt): event handed to the listener; its fields are the ones the callers read.
package ibizpay;

public class IchargeErrorEvent extends java.util.EventObject {
	public IchargeErrorEvent(Object source) {
		super(source);
	}
}
