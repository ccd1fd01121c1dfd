// Stand-in for the /n software IP*Works! Filemailer component event (commercial, not served): event handed to the listener; its fields are the ones the callers read.
package ipworks;

public class FilemailerPITrailEvent extends java.util.EventObject {
	public FilemailerPITrailEvent(Object source) {
		super(source);
	}
}
