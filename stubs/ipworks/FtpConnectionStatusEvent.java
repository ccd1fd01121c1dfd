// Stand-in for the /n software IP*Works! Ftp component event (commercial, not served): event handed to the listener; its fields are the ones the callers read.
package ipworks;

public class FtpConnectionStatusEvent extends java.util.EventObject {
	public FtpConnectionStatusEvent(Object source) {
		super(source);
	}
}
