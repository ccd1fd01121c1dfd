// Stand-in for the /n software IP*Works! SSL Filemailers component event (commercial, not served): event handed to the listener; its fields are the ones the callers read.
package ipworksssl;

public class FilemailersTransferEvent extends java.util.EventObject {
	public long bytesTransferred;

	public FilemailersTransferEvent(Object source) {
		super(source);
	}
}
