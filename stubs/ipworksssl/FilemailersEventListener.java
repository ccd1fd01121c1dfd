// Stand-in for the /n software IP*Works! SSL Filemailers listener (commercial, not served): the callbacks the component fires.
package ipworksssl;

public interface FilemailersEventListener extends java.util.EventListener {
	void connectionStatus(FilemailersConnectionStatusEvent e);
	void startTransfer(FilemailersStartTransferEvent e);
	void transfer(FilemailersTransferEvent e);
	void endTransfer(FilemailersEndTransferEvent e);
	void error(FilemailersErrorEvent e);
	void PITrail(FilemailersPITrailEvent e);
	void SSLServerAuthentication(FilemailersSSLServerAuthenticationEvent e);
	void SSLStatus(FilemailersSSLStatusEvent e);
}
