package app.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.core.Account;
import app.core.UserSettings;
import app.ranking.ResultEntry;
import app.ranking.ResultsTable;
import app.lesson.LocalFtpServer;
import app.util.CredentialCodec;
import app.util.IniFile;

/**
 * The online job engine on a local FTP server: a job that opens an account, lists it, downloads,
 * uploads and removes files, the refusal of a missing account, and one job at a time.
 */
class FtpJobManagerTest {
	@TempDir
	File tmp;
	LocalFtpServer server;
	FtpJobManager manager;
	/**
	 * The account key is also the folder name under the remote root on the server.
	 */
	final Account account = new Account("abc123.noname", "home");
	final List<String> events = new ArrayList<>();
	final BlockingQueue<PricingEvent> ends = new LinkedBlockingQueue<>();

	@BeforeEach
	void setUp() throws Exception {
		server = new LocalFtpServer(new File(tmp, "ftproot"));
		// "3d" is the remote root the site config names.
		new File(server.getRoot(), "3d").mkdirs();
		server.putZipped("3d/abc123.noname/board.lst", "[:7]\n1=90:Ann:Band\n".getBytes());
		server.putZipped("3d/abc123.noname/old.lst", "old".getBytes());
		File config = new File(tmp, "site.cfg");
		// The FTP host, user and password point at the local server, so jobs connect to it.
		writeSiteConfig(config, new String[][] {
			{ "FTP Path Separator", "/" }, { "Local FTP Dir", "ftp|" }, { "Remote Root Dir", "|3d" },
			{ "Local Data Files Default", "data|" }, { "Downloaded File Map", "scr:boards|" },
			{ "Uploadable File Map", "scr:scores|" }, { "File Type Name Map", "scr:Score" },
			{ "FTP Virtual Host Name", "" }, { "Short File Type Desc", "drill" },
			{ "Guest Account Access", "true" }, { "Use Virtual Host", "false" },
			{ "Show Offline Files", "false" }, { "Downloads Lockable", "false" },
			{ "Account Prefs File Name", "prefs.txt" }, { "System Prefs File Name", "system.prefs.txt" },
			{ "Headquarters Root Dir", "|hq" }, { "Messages File Name", "messages.txt" },
			{ "FTP Host Name", server.getHost() }, { "FTP User Name", LocalFtpServer.USER },
			{ "FTP Password", LocalFtpServer.PASSWORD }, { "Alt FTP User Name", "" },
			{ "Alt FTP Password", "" }, { "Mail Password", "" }, { "CC Merchant LogIn", "" },
			{ "CC Merchant Password", "" }, { "CC Gateway URL", "" } });
		IniFile settings = new IniFile(new File(tmp, "settings.ini").getPath());
		// The account is listed in the user settings under "home1".
		settings.setString("Accounts", "home1", account.getKey());
		manager = new FtpJobManager();
		manager.startJob(config.getPath(), new CredentialCodec(), new UserSettings(settings),
			new File(tmp, "cache").getPath() + "/", null);
		manager.addTaskListener(new PricingListenerAdapter() {
			public void onJobStarted(PricingEvent e) { events.add("job " + e.getSourceId()); }
			public void onTaskStarted(PricingEvent e) { events.add(e.getMessage()); }
			public void onJobFinished(PricingEvent e) { events.add("end " + e.getSourceId()); ends.add(e); }
			public void onJobAborted(PricingEvent e) { events.add("aborted " + e.getSourceId()); ends.add(e); }
		});
	}

	@AfterEach
	void tearDown() {
		manager.disconnect();
		server.close();
	}

	/** The site configuration in the binary layout ConfigReader reads with a codec. */
	private static void writeSiteConfig(File file, String[][] values) throws Exception {
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			// A header string comes first, written with writeUTF's two-byte length.
			out.writeUTF("/enc/ test\n");
			for (String[] kv : values) {
				// Keys are written in lower case.
				byte[] key = kv[0].toLowerCase().getBytes();
				byte[] value = kv[1].getBytes();
				// Each key and value is preceded by its length as a four-byte int.
				out.writeInt(key.length);
				out.write(key);
				out.writeInt(value.length);
				out.write(value);
			}
			// -1 where a key length would go ends the list.
			out.writeInt(-1);
		}
	}

	private PricingEvent run(AssignmentAction job) throws Exception {
		// The job starts on the EDT, but the test waits for its end outside the EDT so the job's
		// events can still be delivered.
		SwingUtilities.invokeAndWait(() -> {
			try {
				job.execute();
			} catch (BusyException ex) {
				throw new RuntimeException(ex);
			}
		});
		// Null after 60 s means neither a finished nor an aborted event arrived.
		PricingEvent end = ends.poll(60, TimeUnit.SECONDS);
		assertNotNull(end, "the job did not end");
		return end;
	}

	@Test
	void jobOpensTheAccountAndTransfersFiles() throws Exception {
		File score = new File(tmp, "me.lst");
		Files.write(score.toPath(), "[:7]\n2=80:Me:Band\n".getBytes());
		// This is the local folder that account downloads are written into.
		String accountDir = manager.buildAccountPath(account);
		AssignmentAction job = new AssignmentAction(7, manager);
		job.addTask(ConnectDialogs.createSession(manager, "Connecting..."));
		job.addTask(ConnectDialogs.createForAccount(manager, account, false, true, "Opening account..."));
		job.addTask(ConnectDialogs.createFileEntry("board.lst", accountDir, true, "Downloading board...", true));
		job.addTask(ConnectDialogs.createDirEntry(score.getPath(), "me.lst", "me.lst", true, true, "Sending your score..."));
		job.addTask(ConnectDialogs.createSimple("old.lst", false, "Removing old data..."));
		job.addTask(ConnectDialogs.createMessage("End of job..."));

		PricingEvent end = run(job);
		assertEquals(PricingEvent.JOB_FINISHED, end.getType(), end.getErrorMessage());
		// Each task's message is reported in queue order, between the job's start and end.
		assertEquals(List.of("job 7", "Connecting...", "Opening account...", "Downloading board...",
			"Sending your score...", "Removing old data...", "End of job...", "end 7"), events);
		assertNotNull(manager.getFileIndex().findByFileName("board.lst"), "the listing fills the file index");
		// The download arrives unzipped in the account's local folder.
		assertArrayEquals("[:7]\n1=90:Ann:Band\n".getBytes(), Files.readAllBytes(new File(accountDir, "board.lst").toPath()));
		// Uploads are stored on the server zipped.
		assertArrayEquals(Files.readAllBytes(score.toPath()), server.getZipped("3d/abc123.noname/me.lst"));
		// Removing old.lst deletes its .zip on the server.
		assertFalse(server.exists("3d/abc123.noname/old.lst.zip"));
		// The connection stays open after a job finishes.
		assertEquals(FtpJobManager.STATE_CONNECTED, manager.getConnectionState());
	}

	@Test
	void leaderBoardIsRebuiltFromTheListingAndKeepsItsKey() throws Exception {
		server.putZipped("3d/abc123.noname/7.1.2k.scr", "90".getBytes());
		server.putZipped("3d/abc123.noname/7.2.29.scr", "79".getBytes());
		File boards = new File(tmp, "boards");
		// The cast list names the players of board 7 by number.
		LocalFtpServer.write(new File(boards, "+drill/masterCastList.ini"), "[FILES]\n7=drill\n[:7]\n1=Ann\n2=Bob\n");
		AssignmentAction job = new AssignmentAction(9, manager);
		job.addTask(ConnectDialogs.createSession(manager, "Connecting..."));
		job.addTask(ConnectDialogs.createForAccount(manager, account, false, true, "Downloading current leader boards"));
		assertEquals(PricingEvent.JOB_FINISHED, run(job).getType());

		String boardFile = new File(boards, "board.ini").getPath();
		// rebuild() builds board.ini from the file index filled by the job's listing. A fresh
		// table then reads the file back.
		new ResultsTable(boards.getPath(), boardFile).rebuild(manager.getFileIndex(), 10);
		ResultsTable board = new ResultsTable(boards.getPath(), boardFile);
		assertTrue(board.readFromFile());
		assertEquals(2, board.getEntries(7).size());
		assertEquals("Ann", ((ResultEntry) board.getEntries(7).elementAt(0)).getName());
		assertEquals(79, board.findRank("7", "Bob"));

		IniFile saved = new IniFile(boardFile);
		// Editing a score by hand no longer matches the stored key, so the table refuses the file
		// and stays empty.
		saved.setString(":7", "2", "99:Bob:null");
		saved.save();
		assertFalse(board.readFromFile(), "a changed score no longer matches the key");
		assertTrue(board.isEmpty());
	}

	@Test
	void missingAccountAbortsAsNotFound() throws Exception {
		AssignmentAction job = new AssignmentAction(8, manager);
		job.addTask(ConnectDialogs.createSession(manager, "Connecting..."));
		job.addTask(ConnectDialogs.createForAccount(manager, new Account("zzz.noname", "home"), false, false, "Opening account..."));
		job.addTask(ConnectDialogs.createMessage("never reached"));

		PricingEvent end = run(job);
		assertEquals(PricingEvent.JOB_ABORTED, end.getType());
		assertEquals(BusyException.NOT_FOUND, end.getErrorCode());
		// The task after the failed one never starts.
		assertEquals(List.of("job 8", "Connecting...", "Opening account...", "aborted 8"), events);
		// The empty EDT call runs any EDT work still pending after the abort before the state is
		// read.
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(FtpJobManager.STATE_DISCONNECTED, manager.getConnectionState());
	}

	@Test
	void aJobQueuedWhenAJobAbortsRunsNext() throws Exception {
		AssignmentAction job = new AssignmentAction(8, manager);
		job.addTask(ConnectDialogs.createSession(manager, "Connecting..."));
		job.addTask(ConnectDialogs.createForAccount(manager, new Account("zzz.noname", "home"), false, false, "Opening account..."));
		AssignmentAction retry = new AssignmentAction(9, manager);
		retry.addTask(ConnectDialogs.createMessage("retry"));
		manager.addTaskListener(new PricingListenerAdapter() {
			// A job started from the abort listener runs only after the aborted job has ended, as
			// the event order shows.
			public void onJobAborted(PricingEvent e) {
				try {
					retry.start();
				} catch (BusyException ex) {
					throw new RuntimeException(ex);
				}
			}
		});

		run(job);
		// run() took the abort event; this waits for the retry's end.
		assertNotNull(ends.poll(10, TimeUnit.SECONDS));
		assertEquals(List.of("job 8", "Connecting...", "Opening account...", "aborted 8", "job 9", "retry", "end 9"), events);
	}

	@Test
	void oneJobAtATime() throws Exception {
		AssignmentAction first = new AssignmentAction(1, manager);
		// The status task holds the first job until resumeIfPending is called.
		first.addTask(ConnectDialogs.createStatus("Waiting..."));
		AssignmentAction second = new AssignmentAction(2, manager);
		second.addTask(ConnectDialogs.createMessage("second"));
		SwingUtilities.invokeAndWait(() -> {
			try {
				first.execute();
				assertThrows(BusyException.class, second::execute);
				// start queues it behind the running job instead
				second.start();
			} catch (BusyException ex) {
				throw new RuntimeException(ex);
			}
		});
		// This gives the held job time to move on if it were not held.
		Thread.sleep(500);
		assertEquals(List.of("job 1", "Waiting..."), events, "a status task holds the job");
		SwingUtilities.invokeAndWait(manager::resumeIfPending);
		assertNotNull(ends.poll(10, TimeUnit.SECONDS));
		// Two ends arrive: the first job's, then the queued second job's.
		assertNotNull(ends.poll(10, TimeUnit.SECONDS));
		assertEquals(List.of("job 1", "Waiting...", "end 1", "job 2", "second", "end 2"), events);
	}
}
