// Stand-in for the /n software IP*Works! Zip exception (commercial, not served).
package ipworkszip;

public class IPWorksZipException extends Exception {
	public IPWorksZipException(String message) {
		super(message);
	}

	public IPWorksZipException(String message, Throwable cause) {
		super(message, cause);
	}
}
