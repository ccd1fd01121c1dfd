// Stand-in for the /n software IP*Works! Ftp component event (commercial, not served): event handed to the listener; its fields are the ones the callers read.
package ipworks;

public class FtpDirListEvent extends java.util.EventObject {
	public String dirEntry;
	public String fileName;
	public boolean isDir;
	public long fileSize;
	public String fileTime;

	public FtpDirListEvent(Object source) {
		super(source);
	}
}
