// Stand-in for the /n software IP*Works! Ipinfo listener (commercial, not served): the callbacks the component fires.
package ipworks;

public interface IpinfoEventListener extends java.util.EventListener {
	void requestComplete(IpinfoRequestCompleteEvent e);
	void error(IpinfoErrorEvent e);
}
