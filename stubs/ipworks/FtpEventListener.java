// Stand-in for the /n software IP*Works! Ftp listener (commercial, not served): the callbacks the component fires.
package ipworks;

public interface FtpEventListener extends java.util.EventListener {
	void connectionStatus(FtpConnectionStatusEvent e);
	void dirList(FtpDirListEvent e);
	void startTransfer(FtpStartTransferEvent e);
	void transfer(FtpTransferEvent e);
	void endTransfer(FtpEndTransferEvent e);
	void error(FtpErrorEvent e);
	void PITrail(FtpPITrailEvent e);
}
