// Stand-in for the /n software IP*Works! SSL Filemailers component event (commercial, not served): event handed to the listener; its fields are the ones the callers read.
package ipworksssl;

public class FilemailersErrorEvent extends java.util.EventObject {
	public String description;

	public FilemailersErrorEvent(Object source) {
		super(source);
	}
}
