// Stand-in for the /n software IP*Works! Filemailer component event (commercial, not served): event handed to the listener; its fields are the ones the callers read.
package ipworks;

public class FilemailerErrorEvent extends java.util.EventObject {
	public String description;

	public FilemailerErrorEvent(Object source) {
		super(source);
	}
}
