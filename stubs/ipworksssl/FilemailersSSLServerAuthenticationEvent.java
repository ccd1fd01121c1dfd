// Stand-in for the /n software IP*Works! SSL Filemailers component event (commercial, not served): event handed to the listener; its fields are the ones the callers read.
package ipworksssl;

public class FilemailersSSLServerAuthenticationEvent extends java.util.EventObject {
	public String status;
	public boolean accept;

	public FilemailersSSLServerAuthenticationEvent(Object source) {
		super(source);
	}
}
