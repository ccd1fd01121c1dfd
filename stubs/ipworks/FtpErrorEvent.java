// Stand-in for the /n software IP*Works! Ftp component event (commercial, not served): event handed to the listener; its fields are the ones the callers read.
package ipworks;

public class FtpErrorEvent extends java.util.EventObject {
	public String description;

	public FtpErrorEvent(Object source) {
		super(source);
	}
}
