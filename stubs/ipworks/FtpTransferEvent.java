// Stand-in for the /n software IP*Works! Ftp component event (commercial, not served): event handed to the listener; its fields are the ones the callers read.
package ipworks;

public class FtpTransferEvent extends java.util.EventObject {
	public long bytesTransferred;

	public FtpTransferEvent(Object source) {
		super(source);
	}
}
