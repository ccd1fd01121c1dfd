// Stand-in for the /n software IP*Works! Ipinfo component (commercial, not served). Its callers
// only register a listener and start no look-up, so that is all it holds.
package ipworks;

import java.util.TooManyListenersException;

public class Ipinfo {
	private IpinfoEventListener listener;

	public void addIpinfoEventListener(IpinfoEventListener l) throws TooManyListenersException {
		if (listener != null) throw new TooManyListenersException();
		listener = l;
	}
}
