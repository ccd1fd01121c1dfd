// Stand-in for the /n software IP*Works! Ftp component (commercial, not served): an FTP client
// handed on to Apache Commons Net. As with the component, events fire on the calling thread:
// PITrail for every command sent and reply line received, DirList for each listed entry, and
// Start/Transfer/EndTransfer around each data transfer.
package ipworks;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TooManyListenersException;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPCmd;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileEntryParser;
import org.apache.commons.net.ftp.parser.CompositeFileEntryParser;
import org.apache.commons.net.ftp.parser.NTFTPEntryParser;
import org.apache.commons.net.ftp.parser.UnixFTPEntryParser;

public class Ftp {
	/** Opens the LIST data connection itself, so each entry reaches DirList as it arrives. */
	private static class Client extends FTPClient {
		Socket openList(String arg) throws IOException {
			return _openDataConnection_(FTPCmd.LIST, arg);
		}
	}

	private final Client client = new Client();
	private FtpEventListener listener;
	private String remoteHost;
	private String user;
	private String password;
	private String remotePath;
	private String remoteFile;
	private String localFile;
	private int timeout = 60;
	private int transferMode;
	private boolean passive;
	private boolean overwrite;

	public Ftp() {
		client.addProtocolCommandListener(new ProtocolCommandListener() {
			public void protocolCommandSent(ProtocolCommandEvent e) {
				trail(e.getMessage());
			}

			public void protocolReplyReceived(ProtocolCommandEvent e) {
				trail(e.getMessage());
			}
		});
	}

	public void addFtpEventListener(FtpEventListener l) throws TooManyListenersException {
		if (listener != null) throw new TooManyListenersException();
		listener = l;
	}

	/** "host" or "host:port"; the port defaults to 21. */
	public void setRemoteHost(String host) {
		remoteHost = host;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** Seconds; as with AbsoluteTimeout=FALSE it bounds each wait, not the whole operation. */
	public void setTimeout(int seconds) {
		timeout = seconds;
	}

	/** Commons Net timeouts always work per operation (AbsoluteTimeout=FALSE); nothing else is configurable. */
	public String config(String setting) {
		return "";
	}

	/** 0 keeps the server's default, 1 is ASCII, 2 is binary. */
	public void setTransferMode(int mode) {
		transferMode = mode;
	}

	public void setPassive(boolean passive) {
		this.passive = passive;
	}

	public void setRemoteFile(String file) {
		remoteFile = file;
	}

	public void setLocalFile(String file) {
		localFile = file;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public boolean isConnected() {
		return client.isConnected();
	}

	public void logon() throws IPWorksException {
		int colon = remoteHost.lastIndexOf(':');
		try {
			client.setConnectTimeout(timeout * 1000);
			client.setDefaultTimeout(timeout * 1000);
			if (colon < 0) client.connect(remoteHost);
			else client.connect(remoteHost.substring(0, colon), Integer.parseInt(remoteHost.substring(colon + 1)));
			check(client.getReplyCode() < 300);
			check(client.login(user, password));
			if (passive) client.enterLocalPassiveMode();
			if (transferMode != 0) check(client.setFileType(transferMode == 1 ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE));
			if (remotePath != null) check(client.changeWorkingDirectory(remotePath));
		} catch (IOException e) {
			throw new IPWorksException(e.getMessage(), e);
		}
		if (listener != null) listener.connectionStatus(new FtpConnectionStatusEvent(this));
	}

	public void logoff() throws IPWorksException {
		if (!client.isConnected()) return;
		try {
			client.logout();
		} catch (IOException e) {
			// the connection is closed below either way
		}
		try {
			client.disconnect();
		} catch (IOException e) {
			throw new IPWorksException(e.getMessage(), e);
		}
		if (listener != null) listener.connectionStatus(new FtpConnectionStatusEvent(this));
	}

	/** Changes the server's folder at once when connected; a refusal throws. */
	public void setRemotePath(String path) throws IPWorksException {
		remotePath = path;
		if (!client.isConnected()) return;
		try {
			check(client.changeWorkingDirectory(path));
		} catch (IOException e) {
			throw new IPWorksException(e.getMessage(), e);
		}
	}

	/**
	 * Lists RemoteFile (all entries when null) in the current folder, one DirList event per entry.
	 * As with the component, the listing is sent in ASCII (TYPE A) and the transfer type is set
	 * back afterwards (TYPE I unless ASCII was chosen), so two "200" replies reach PITrail.
	 */
	public void listDirectoryLong() throws IPWorksException {
		FTPFileEntryParser parser = new CompositeFileEntryParser(
			new FTPFileEntryParser[] { new UnixFTPEntryParser(), new NTFTPEntryParser() });
		try {
			check(client.setFileType(FTP.ASCII_FILE_TYPE));
			Socket data = client.openList(remoteFile);
			check(data != null);
			if (listener != null) listener.startTransfer(new FtpStartTransferEvent(this));
			try (BufferedReader in = new BufferedReader(new InputStreamReader(data.getInputStream(), client.getControlEncoding()))) {
				for (String line; (line = in.readLine()) != null;) {
					FTPFile file = parser.parseFTPEntry(line);
					if (file == null || listener == null) continue;
					FtpDirListEvent e = new FtpDirListEvent(this);
					e.dirEntry = line;
					e.fileName = file.getName();
					e.isDir = file.isDirectory();
					e.fileSize = file.getSize();
					e.fileTime = listingTime(file.getTimestamp());
					listener.dirList(e);
				}
			} finally {
				data.close();
			}
			endTransfer();
			check(client.setFileType(transferMode == 1 ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE));
		} catch (IOException e) {
			throw new IPWorksException(e.getMessage(), e);
		}
	}

	/** Sends LocalFile to RemoteFile. */
	public void upload() throws IPWorksException {
		try (InputStream in = new FileInputStream(localFile)) {
			OutputStream out = client.storeFileStream(remoteFile);
			check(out != null);
			copy(in, out);
			out.close();
			endTransfer();
		} catch (IOException e) {
			throw new IPWorksException(e.getMessage(), e);
		}
	}

	/** Fetches RemoteFile into LocalFile; an existing LocalFile is replaced only when Overwrite is set. */
	public void download() throws IPWorksException {
		File target = new File(localFile);
		if (target.exists() && !overwrite) throw new IPWorksException("Local file already exists: " + localFile);
		try {
			InputStream in = client.retrieveFileStream(remoteFile);
			check(in != null);
			try (OutputStream out = new FileOutputStream(target)) {
				copy(in, out);
			} finally {
				in.close();
			}
			endTransfer();
		} catch (IOException e) {
			throw new IPWorksException(e.getMessage(), e);
		}
	}

	/** Renames RemoteFile to the given name. */
	public void renameFile(String newName) throws IPWorksException {
		try {
			check(client.rename(remoteFile, newName));
		} catch (IOException e) {
			throw new IPWorksException(e.getMessage(), e);
		}
	}

	public void deleteFile(String name) throws IPWorksException {
		try {
			check(client.deleteFile(name));
		} catch (IOException e) {
			throw new IPWorksException(e.getMessage(), e);
		}
	}

	private void copy(InputStream in, OutputStream out) throws IOException {
		if (listener != null) listener.startTransfer(new FtpStartTransferEvent(this));
		byte[] buffer = new byte[8192];
		long total = 0;
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
			total += n;
			if (listener != null) {
				FtpTransferEvent e = new FtpTransferEvent(this);
				e.bytesTransferred = total;
				listener.transfer(e);
			}
		}
	}

	/** EndTransfer fires before the server's closing reply, which then reaches PITrail. */
	private void endTransfer() throws IOException, IPWorksException {
		if (listener != null) listener.endTransfer(new FtpEndTransferEvent(this));
		check(client.completePendingCommand());
	}

	private void check(boolean ok) throws IPWorksException {
		if (!ok) throw new IPWorksException(client.getReplyString().trim());
	}

	private void trail(String text) {
		if (listener == null) return;
		for (String line : text.split("\r?\n")) {
			FtpPITrailEvent e = new FtpPITrailEvent(this);
			e.message = line;
			listener.PITrail(e);
		}
	}

	/** Unix listing style: "MMM dd HH:mm" within the last half year, else "MMM dd yyyy". */
	private static String listingTime(Calendar time) {
		if (time == null) return "";
		boolean recent = System.currentTimeMillis() - time.getTimeInMillis() < 183L * 24 * 3600 * 1000;
		SimpleDateFormat format = new SimpleDateFormat(recent ? "MMM dd HH:mm" : "MMM dd yyyy", Locale.US);
		format.setTimeZone(time.getTimeZone());
		return format.format(time.getTime());
	}
}
