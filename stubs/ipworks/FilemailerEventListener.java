// Stand-in for the /n software IP*Works! Filemailer listener (commercial, not served): the callbacks the component fires.
package ipworks;

public interface FilemailerEventListener extends java.util.EventListener {
	void connectionStatus(FilemailerConnectionStatusEvent e);
	void startTransfer(FilemailerStartTransferEvent e);
	void transfer(FilemailerTransferEvent e);
	void endTransfer(FilemailerEndTransferEvent e);
	void error(FilemailerErrorEvent e);
	void PITrail(FilemailerPITrailEvent e);
}
