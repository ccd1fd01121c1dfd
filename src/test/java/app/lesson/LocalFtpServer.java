package app.lesson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpFile;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;

/**
 * A real FTP server on 127.0.0.1 for the tests, serving one user's folder (the user the shipped
 * settings name), on a free port or the given one; a rename replaces a file of the new name, as the
 * program's uploads (a .tmp file renamed to .zip) expect of the server. With helpers that
 * store and read files the way the program keeps them online: "name.zip" holding the entry "name".
 */
public class LocalFtpServer implements AutoCloseable {
	public static final String USER = "ipas";
	public static final String PASSWORD = "ipas";

	private final FtpServer server;
	private final File root;
	private final int port;

	public LocalFtpServer(File root) throws Exception {
		// Port 0 takes any free port. The port actually bound is read back after start.
		this(root, 0);
	}

	public LocalFtpServer(File root, int port) throws Exception {
		this.root = root;
		root.mkdirs();
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		serverFactory.addListener("default", listener.createListener());
		PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
		// With clear-text passwords, PASSWORD is stored and compared exactly as given.
		users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		UserManager userManager = users.createUserManager();
		BaseUser user = new BaseUser();
		user.setName(USER);
		user.setPassword(PASSWORD);
		user.setHomeDirectory(root.getAbsolutePath());
		// Without write permission, the uploads, renames and deletes the program makes would be
		// refused.
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		userManager.save(user);
		serverFactory.setUserManager(userManager);
		serverFactory.setFtplets(new java.util.HashMap<String, Ftplet>(Collections.singletonMap("replace", new DefaultFtplet() {
			@Override
			public FtpletResult onRenameStart(FtpSession session, FtpRequest request) throws FtpException {
				// The argument is the new name. Deleting an existing file of that name lets the
				// .tmp-to-.zip rename replace it.
				FtpFile target = session.getFileSystemView().getFile(request.getArgument());
				if (target.doesExist()) target.delete();
				return FtpletResult.DEFAULT;
			}
		})));
		server = serverFactory.createServer();
		server.start();
		// With port 0 the real port is known only once the server has started.
		this.port = serverFactory.getListener("default").getPort();
	}

	/** "127.0.0.1:port", the form the FTP settings name the server in. */
	public String getHost() {
		return "127.0.0.1:" + port;
	}

	public File getRoot() {
		return root;
	}

	/** Stores the text as the zipped remote file "path" (relative to the server root). */
	public void putZipped(String path, byte[] content) throws IOException {
		File zip = new File(root, path + ".zip");
		zip.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The entry is named by the last path part only: "ipas/acct1/students.lst" becomes
			// students.lst.zip holding "students.lst".
			out.putNextEntry(new ZipEntry(new File(path).getName()));
			out.write(content);
			out.closeEntry();
		}
	}

	/** Returns the content of the zipped remote file "path", or null if it is not there. */
	public byte[] getZipped(String path) throws IOException {
		File zip = new File(root, path + ".zip");
		if (!zip.exists()) return null;
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			// Only the first entry is read, and its name is not checked.
			in.getNextEntry();
			return in.readAllBytes();
		}
	}

	public boolean exists(String path) {
		// The path is checked as given, with no ".zip" added.
		return new File(root, path).exists();
	}

	public static byte[] read(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			return in.readAllBytes();
		}
	}

	public static void write(File file, String text) throws IOException {
		// Parent folders are created first, so a file can be written into a new folder.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
	}

	@Override
	public void close() {
		server.stop();
	}
}
