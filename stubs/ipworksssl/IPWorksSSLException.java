// Stand-in for the /n software IP*Works! SSL exception (commercial, not served).
package ipworksssl;

import ipworks.IPWorksException;

public class IPWorksSSLException extends IPWorksException {
	public IPWorksSSLException(String message, Throwable cause) {
		super(message, cause);
	}
}
