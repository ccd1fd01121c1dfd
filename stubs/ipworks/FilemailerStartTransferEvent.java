// Stand-in for the /n software IP*Works! Filemailer component event (commercial, not served): event handed to the listener; its fields are the ones the callers read.
package ipworks;

public class FilemailerStartTransferEvent extends java.util.EventObject {
	public FilemailerStartTransferEvent(Object source) {
		super(source);
	}
}
