// Stand-in for the /n software IP*Works! exception (commercial, not served).
package ipworks;

public class IPWorksException extends Exception {
	public IPWorksException(String message) {
		super(message);
	}

	public IPWorksException(String message, Throwable cause) {
		super(message, cause);
	}
}
