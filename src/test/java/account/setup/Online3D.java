package account.setup;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import app.core.Account;
import app.core.UserSettings;
import app.lesson.LocalFtpServer;
import app.model.AssignmentAction;
import app.model.ConnectDialogs;
import app.model.FtpJobManager;
import app.model.PricingEvent;
import app.model.PricingListenerAdapter;
import app.util.CredentialCodec;
import app.util.IniFile;
import ipas.AppConstants;

/**
 * The 3D online service on the local FTP server that the shipped site settings point the program at:
 * the system prefs with the price catalog, and online accounts with their account prefs; plus a job
 * manager that runs the program's connect and open-account jobs against it.
 */
public class Online3D implements AutoCloseable {
	/** The remote root folder and the port that the shipped site settings name. */
	public static final String ROOT = "ppt";
	public static final int PORT = 2121;
	public final File dir;
	public final LocalFtpServer server;

	public Online3D(File dir) throws Exception {
		this.dir = dir;
		// All remote files live under "ftproot" in the given folder, so each instance's server
		// data goes when that folder is removed.
		server = new LocalFtpServer(new File(dir, "ftproot"), PORT);
		// The catalog gives the single licence 49.95 for 365 days and the March Pad 30.
		server.putZipped(ROOT + "/system.prefs.txt", ("[Catalog.PPT.01]\nPPT:SGL=49.95,ppt,365\n"
				+ "MPAD=30,mpad,1,5\nSHIP=10\n").getBytes());
	}

	/** Adds the account "key" (its folder) with account prefs of the given access entries. */
	public void addAccount(String key, String prefs) throws Exception {
		// "Status=Good" comes first so each account opens; the caller's prefs only add access
		// entries.
		server.putZipped(ROOT + "/" + key + "/account.prefs.txt",
				("[Account]\nStatus=Good\n" + prefs).getBytes());
	}

	/** A job manager as the program starts one, with its cache under this folder. */
	public FtpJobManager startManager(IniFile settings) throws Exception {
		FtpJobManager manager = new FtpJobManager();
		// The cache path ends in a separator because it is passed as a folder prefix.
		manager.startJob("data/" + AppConstants.FTP_JOB_CONFIG, new CredentialCodec(), new UserSettings(settings),
				new File(dir, "cache").getPath() + "/", null);
		manager.setValidateAccounts(true);
		return manager;
	}

	/** Runs the program's connect and open-account tasks for the account; returns how the job ended. */
	public static String open(FtpJobManager manager, Account account) throws Exception {
		// The tasks run in the order added: session, list, account, sizes.
		AssignmentAction job = new AssignmentAction(7, manager);
		job.addTask(ConnectDialogs.createSession(manager, "Connecting..."));
		job.addTask(ConnectDialogs.createListHeader(manager));
		job.addTask(ConnectDialogs.createForAccount(manager, account, false, true, "Opening..."));
		job.addTask(ConnectDialogs.createSizeHeader(manager));
		return run(manager, job);
	}

	/** Executes the job and waits for its end: "finished" or "aborted: message". */
	public static String run(FtpJobManager manager, AssignmentAction job) throws Exception {
		// A queue carries the job's end from the manager's thread to this waiting one.
		BlockingQueue<String> end = new LinkedBlockingQueue<String>();
		PricingListenerAdapter listener = new PricingListenerAdapter() {
			public void onJobFinished(PricingEvent evt) {
				end.add("finished");
			}

			public void onJobAborted(PricingEvent evt) {
				end.add("aborted: " + evt.getErrorMessage());
			}
		};
		manager.addTaskListener(listener);
		try {
			job.execute();
			// After 30 seconds with no end event the result is null, reported as "timed out".
			String result = end.poll(30, TimeUnit.SECONDS);
			// the manager ends the job in the same event that reports it
			SwingUtilities.invokeAndWait(() -> { });
			return result == null ? "timed out" : result;
		} finally {
			// The listener is removed even on failure, so a later run's queue never gets this
			// job's events.
			manager.removeTaskListener(listener);
		}
	}

	@Override
	public void close() {
		server.close();
	}
}
