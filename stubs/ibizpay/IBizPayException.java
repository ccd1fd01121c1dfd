// Stand-in for the /n software IBiz E-Payment exception (billing service, not rebuilt).
package ibizpay;

public class IBizPayException extends Exception {
	public IBizPayException(String message) {
		super(message);
	}

	public IBizPayException(String message, Throwable cause) {
		super(message, cause);
	}
}
