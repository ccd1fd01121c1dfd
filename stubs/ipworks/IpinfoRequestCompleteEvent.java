// Stand-in for the /n software IP*Works! Ipinfo component event (commercial, not served): event handed to the listener; its fields are the ones the callers read.
package ipworks;

public class IpinfoRequestCompleteEvent extends java.util.EventObject {
	public IpinfoRequestCompleteEvent(Object source) {
		super(source);
	}
}
