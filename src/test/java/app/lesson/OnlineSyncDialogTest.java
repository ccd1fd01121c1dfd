package app.lesson;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import app.util.CredentialCodec;
import app.util.IniFile;

/**
 * The school-account sync on a local FTP server: the task list the assignment panel queues, the
 * uploads it adds at the teacher-database step, the offline mirror, and the account checks.
 */
class OnlineSyncDialogTest {
	@TempDir
	File tmp;
	File base;
	File local;
	LocalFtpServer server;
	OnlineSyncDialog dialog;
	/**
	 * The listener posts "done" or "failed" from whatever thread ends the run; run() waits on this
	 * queue.
	 */
	final BlockingQueue<String> outcome = new LinkedBlockingQueue<>();
	ErrorEvent failure;
	/**
	 * This is a field so a test can queue extra work at the resume point before resuming.
	 */
	Runnable onResume = () -> dialog.resumeIfNeeded();

	@BeforeEach
	void setUp() throws Exception {
		// the dialog lower-cases its local paths, so the folders are lower case
		base = new File(tmp, "ipas");
		local = new File(base, "school");
		server = new LocalFtpServer(new File(tmp, "ftproot"));
		// Every online run reads the system settings first. This default keeps Block All off.
		server.putZipped("ipas/system.prefs.txt", "[Block All]\nBlock=false\n".getBytes());
		server.putZipped("ipas/acct1/students.lst", SchoolFiles.roster());
		server.putZipped("ipas/acct1/1001.asn", SchoolFiles.assignments(SchoolFiles.today()));
		// configureTopTen is pointed at tmp/lessons. This script carries ID 1f, the lesson the
		// top-ten assertion looks up.
		LocalFtpServer.write(new File(tmp, "lessons/lessons/band/Scripts/one.scp"), "1:one.scp=Lesson One/ID=1f/\n");
	}

	@AfterEach
	void tearDown() throws Exception {
		if (dialog != null) SwingUtilities.invokeAndWait(() -> dialog.dispose());
		server.close();
	}

	private void open(String preferences) throws Exception {
		// R is the remote root. The account folder "acct1" set below sits under it, matching the
		// ipas/acct1 files on the server.
		LocalFtpServer.write(new File(base, "ftp.ini"), "[FTP]\nH=" + server.getHost()
			+ "\nU=" + LocalFtpServer.USER + "\nP=" + LocalFtpServer.PASSWORD + "\nR=/ipas/\n");
		// The preferences go before [Licensing] so they land in the [FTP] section. LocalPath makes
		// "school" under base the download folder.
		LocalFtpServer.write(new File(base, "settings.ini"), "[FTP]\nSID=\nLocalPath=school/\n" + preferences
			+ "[Licensing]\nSN=SN-1\nComputerID=CID1\n");
		SwingUtilities.invokeAndWait(() -> {
			try {
				dialog = new OnlineSyncDialog(null, new IniFile(new File(base, "ftp.ini").getPath()), "FTP",
					new IniFile(new File(base, "settings.ini").getPath()), new CredentialCodec(), base.getPath() + "/");
			} catch (CaptureException ex) {
				throw new RuntimeException(ex);
			}
			dialog.setRemoteFolder("acct1");
			dialog.configureTopTen(new String[] { new File(tmp, "lessons").getPath() + "/" });
			dialog.addListener(new MonitorListener() {
				// This test takes onWarning as the successful end of a run and onData as its
				// failure.
				public void onWarning(ErrorEvent ee) {
					outcome.add("done");
				}

				public void onData(ErrorEvent ee) {
					failure = ee;
					outcome.add("failed");
				}

				public void onOpened(ErrorEvent ee) {
					// Resuming is put off with invokeLater so it runs after the listener returns.
					// It goes through onResume so a test can add work first.
					if (ee.getChunk().hasType(ResultChunk.TYPE_RESUME)) SwingUtilities.invokeLater(onResume);
				}
			});
		});
	}

	/** Shows the dialog, clicks Start as the user would, and waits for the run to end. */
	private String run() throws Exception {
		SwingUtilities.invokeLater(() -> dialog.display());
		// Start is pressed only online, because offline runs end without it. The 500 ms gives the
		// dialog time to show.
		if (!dialog.isOffline()) {
			Thread.sleep(500);
			SwingUtilities.invokeLater(() -> dialog.startButton.doClick());
		}
		// Null after 60 s means the run never reported an end.
		String result = outcome.poll(60, TimeUnit.SECONDS);
		assertNotNull(result, "the sync did not end");
		return result;
	}

	private void queueAssignmentSync() {
		String path = dialog.getLocalPath();
		dialog.setLicenseCheck(false);
		dialog.resetTasks(1);
		// Offline there is no server, so the root and system-settings steps are queued only
		// online.
		if (!dialog.isOffline()) {
			dialog.addTask(ResultChunk.createRoot("Accessing iPAS Online."));
			dialog.addTask(ResultChunk.downloadSystemSettings(path));
		}
		dialog.addTask(ResultChunk.createChild("Opening the online school account."));
		// The account is checked for students.lst before anything is downloaded.
		dialog.addTask(ResultChunk.checkExisting(true, true, "students.lst", "There is currently nothing in the online school account."));
		dialog.addTask(ResultChunk.downloadRoster(path));
		dialog.addTask(ResultChunk.downloadAssignments(path, "jsmith", "secret"));
		dialog.addTask(ResultChunk.downloadAnnouncements(path, "jsmith", "secret"));
		dialog.addTask(ResultChunk.downloadLessons(path));
		dialog.addTask(ResultChunk.forCode("Updating teacher databases."));
	}

	/** At the teacher-database step the student's log is queued for upload, then the list resumes. */
	private void uploadLogAtResume(byte[] log) {
		onResume = () -> {
			try {
				File file = new File(local, "jsmith.t.log");
				java.nio.file.Files.write(file.toPath(), log);
				// The upload is queued while the list is paused, so it runs before the list ends.
				dialog.addTask(ResultChunk.storeFile(file.getPath(), "jsmith.t.log", true, false, "Uploading student log."));
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
			dialog.resumeIfNeeded();
		};
	}

	@Test
	void syncDownloadsRosterAndAssignmentsAndUploadsTheLog() throws Exception {
		open("");
		byte[] log = "student log".getBytes();
		uploadLogAtResume(log);
		SwingUtilities.invokeAndWait(this::queueAssignmentSync);

		assertEquals("done", run(), () -> failure.getCauseMessage());
		assertEquals("John Smith", dialog.findStudent("jsmith").getName());
		assertTrue(new File(local, "1001.asn").exists());
		ScoreList top = dialog.getTopTenLists().findById(0x1f).getScores();
		assertEquals("Ann Jones", top.getName(0));
		assertEquals(80, top.getScore(1));
		assertArrayEquals(log, server.getZipped("ipas/acct1/jsmith.t.log"));
		assertTrue(!new File(local, "jsmith.t.log").exists(), "the uploaded log is not kept");
	}

	@Test
	void offlineSyncWorksFromTheMirror() throws Exception {
		File mirror = new File(base, "mirror");
		mirror.mkdirs();
		// Offline, the roster and assignments are read from the mirror folder instead of the
		// server.
		java.nio.file.Files.write(new File(mirror, "students.lst").toPath(), SchoolFiles.roster());
		java.nio.file.Files.write(new File(mirror, "1001.asn").toPath(), SchoolFiles.assignments(SchoolFiles.today()));
		open("OfflineMirror=mirror/\niPASBridge=true\n");
		assertTrue(dialog.isOffline());
		byte[] log = "offline log".getBytes();
		uploadLogAtResume(log);
		SwingUtilities.invokeAndWait(this::queueAssignmentSync);

		assertEquals("done", run(), () -> failure.getCauseMessage());
		assertEquals("John Smith", dialog.findStudent("jsmith").getName());
		assertTrue(new File(local, "1001.asn").exists());
		// Offline, the upload is written into the mirror as a plain file, not zipped.
		assertArrayEquals(log, LocalFtpServer.read(new File(mirror, "jsmith.t.log")));
	}

	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
		"[Blocked SN]\\nSN-1=*r1\\n[Blocked SN Messages]\\n*r1=Call the office.\\n | [Account]\\nStatus=good\\nSN=SN-1\\n[Install]\\nValidCIDs=CID1\\n | " + CaptureException.ACCESS_DENIED,
		"[Block All]\\nBlock=false\\n | [Account]\\nStatus=expired\\nSN=SN-1\\n | " + CaptureException.ACCOUNT_EXPIRED,
		"[Block All]\\nBlock=false\\n | [Account]\\nStatus=good\\nSN=SN-1\\n[Install]\\nValidCIDs=ABC\\n | " + CaptureException.COMPUTER_NOT_REGISTERED,
		"[Block All]\\nBlock=false\\n | [Account]\\nStatus=good\\nSN=SN-1\\n[Install]\\nValidCIDs=CID1\\n | 0",
	})
	void accountChecksRefuseBlockedExpiredAndUnregistered(String system, String account, int code) throws Exception {
		// This replaces the system prefs stored in setUp.
		server.putZipped("ipas/system.prefs.txt", system.trim().replace("\\n", "\n").getBytes());
		server.putZipped("ipas/acct1/prefs.txt", account.trim().replace("\\n", "\n").getBytes());
		open("");
		SwingUtilities.invokeAndWait(() -> {
			String path = dialog.getLocalPath();
			dialog.resetTasks(1);
			dialog.addTask(ResultChunk.createRoot("Accessing iPAS Online."));
			dialog.addTask(ResultChunk.downloadSystemSettings(path));
			dialog.addTask(ResultChunk.createChild("Opening the online school account."));
			dialog.addTask(ResultChunk.downloadAccountSettings(path));
		});

		String result = run();
		if (code == 0) {
			assertEquals("done", result, () -> failure.getCauseMessage());
		} else {
			assertEquals("failed", result);
			// The row's code is compared with the one the failure carries.
			assertEquals(code, failure.getCauseTimestamp(), failure.getCauseMessage());
		}
	}

	@Test
	void rosterPasswordDecidesTheStudent() throws Exception {
		open("");
		// resolveStudentId reads the roster from the local folder, so it is written there with no
		// sync.
		java.nio.file.Files.write(new File(local, "students.lst").toPath(), SchoolFiles.roster());

		// The login is ID, a dot, then the password. The password part is checked against the
		// roster.
		assertEquals(1001, dialog.resolveStudentId("jsmith.secret"));
		CaptureException wrong = assertThrows(CaptureException.class, () -> dialog.resolveStudentId("jsmith.guess"));
		assertEquals(CaptureException.WRONG_PASSWORD, wrong.timestamp);
		CaptureException missing = assertThrows(CaptureException.class, () -> dialog.resolveStudentId("nobody"));
		assertEquals(CaptureException.STUDENT_NOT_FOUND, missing.timestamp);
		assertEquals(1002, dialog.resolveStudentId("AJONES.pw2"), "the login ID is matched without case");
	}
}
