package app.model;

import app.core.Account;
import app.core.AccountList;
import app.core.SiteConfig;
import app.core.UserSettings;
import app.util.CredentialCodec;

import ipworks.Ftp;
import ipworks.FtpConnectionStatusEvent;
import ipworks.FtpDirListEvent;
import ipworks.FtpEndTransferEvent;
import ipworks.FtpErrorEvent;
import ipworks.FtpEventListener;
import ipworks.FtpPITrailEvent;
import ipworks.FtpStartTransferEvent;
import ipworks.FtpTransferEvent;
import ipworks.IPWorksException;
import ipworks.Ipinfo;
import ipworks.IpinfoRequestCompleteEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.Timer;

/**
 * Runs jobs (AssignmentAction task lists) against the online account server, one task at a time
 * on the Swing timer, and reports them to its CartListeners as PricingEvents. The connection is
 * opened by the first task that needs it and stays open across jobs until disconnect or an abort.
 * Files are kept on the server zipped, as "name.zip" holding the entry "name"; uploads go up as
 * "name.tmp" and are renamed when complete.
 */
public class FtpJobManager implements FtpEventListener {

	public static int STATE_DISCONNECTED = 0;
	public static int STATE_CONNECTING = 1;
	public static int STATE_CONNECTED = 2;

	private Ftp ftp = new Ftp();
	private Ipinfo ipinfo = new Ipinfo();
	private SiteConfig ftpParameters = null;
	private UserSettings jobSettings = null;
	private String localRoot = null;
	private String tempPath = null;
	private LocalSync localSync = null;
	private FileIndex fileIndex = new FileIndex(this);
	private Account jobAccount = null;
	private Account currentAccount = null;
	private AccountPrefs accountPrefs = new AccountPrefs();
	private PriceCatalog systemPrefs = null;
	private boolean validateAccounts = false;
	private int logLevel = 0;

	// job processing
	private Vector listeners = new Vector();
	private Vector pendingJobs = new Vector();
	private AssignmentAction taskList = null;
	private int taskIndex = 0;
	private ConnectDialogs currentTask = null;
	private boolean replied = false;
	private boolean paused = false;
	private String ftpError = null;
	private String remoteDir = null;
	private long transferSize = 0;
	private int connectionState = STATE_DISCONNECTED;
	/**
	 * Single-shot 50 ms timer that drives the tasks; each restart schedules one step on the Swing
	 * event thread.
	 */
	private Timer retryTimer = new Timer(50, new RetryTimerListener(this));

	public FtpJobManager() {
		// One step per restart; a repeating timer would keep firing while a task is paused or
		// still running.
		retryTimer.setRepeats(false);
	}

	/**
	 * Prepares the manager: reads the site configuration, the local cache root (ending in a
	 * separator) and its version store.
	 * @param configPath site configuration file
	 * @param codec decodes the site configuration
	 * @param settings the user's account settings
	 * @param root local cache folder
	 * @param temp folder for transfers, or null for "temp/" under the root
	 */
	public void startJob(String configPath, CredentialCodec codec, UserSettings settings,
			String root, String temp) throws BusyException {
		jobSettings = settings;
		localRoot = root;
		// The default sits under the root, so the root must end in a separator; for example, root
		// "cache/" gives "cache/temp/".
		tempPath = (temp == null) ? root + "temp/" : temp;
		// The result of mkdirs is not checked, so a missing folder only shows at the first
		// transfer.
		new File(tempPath).mkdirs();
		// Jobs start on the home account; account tasks may switch currentAccount later.
		jobAccount = settings.getHomeAccount();
		currentAccount = jobAccount;
		try {
			// Ignoring TooManyListenersException lets startJob run again, but a throw from the
			// first add skips the second.
			ftp.addFtpEventListener(this);
			ipinfo.addIpinfoEventListener(new IpInfoListener(this));
		} catch (TooManyListenersException ignore) {}
		try {
			// A read failure throws before localSync is created.
			ftpParameters = new SiteConfig(configPath, codec);
		} catch (IOException iox) {
			throw new BusyException("Unable to read the online settings. " + iox.getMessage(),
					BusyException.FILE_ERROR);
		}
		localSync = new LocalSync(this);
	}

	//--------------------------------------------------------------------
	// Settings and state
	//--------------------------------------------------------------------
	public void setValidateAccounts(boolean validate) {
		validateAccounts = validate;
	}

	public void setLogLevel(int level) {
		logLevel = level;
	}

	public SiteConfig getFtpParameters() {
		return ftpParameters;
	}

	public UserSettings getJobSettings() {
		return jobSettings;
	}

	public String getLocalRoot() {
		return localRoot;
	}

	public String getTempPath() {
		return tempPath;
	}

	/**
	 * The local folder the site's file maps are relative to.
	 */
	public String getPrefsPath() {
		return localRoot;
	}

	public String buildAccountPath(Account account) {
		// Each account has its own subfolder; for example, root "cache/" and key "abc" give
		// "cache/abc/".
		return localRoot + account.getSanitizedKey() + "/";
	}

	public Account getJobAccount() {
		return jobAccount;
	}

	public Account getCurrentAccount() {
		return currentAccount;
	}

	public boolean hasAccount() {
		return currentAccount != null;
	}

	public String getAccountDirectory() {
		return buildAccountPath(currentAccount);
	}

	public LocalSync getLocalSync() {
		return localSync;
	}

	public FileIndex getFileIndex() {
		return fileIndex;
	}

	public AccountPrefs getAccountPrefs() {
		return accountPrefs;
	}

	/**
	 * Null until a task has downloaded the system settings.
	 */
	public PriceCatalog getSystemPrefs() {
		return systemPrefs;
	}

	public int getConnectionState() {
		return connectionState;
	}

	/**
	 * Returns the id of the running job, or 0 when none runs.
	 */
	public long getTaskListId() {
		// 0 doubles as "no job", so job ids should not be 0.
		return (taskList == null) ? 0 : taskList.getJobId();
	}

	/**
	 * The accounts the server offers to everyone, from the [Accounts] section of the system
	 * settings (label=account key); empty before those are downloaded.
	 */
	public AccountList loadCommercialAccounts() {
		AccountList list = new AccountList();
		// Empty, not null, before the system settings arrive.
		if (systemPrefs == null) {
			return list;
		}
		String[] labels = systemPrefs.getKeys("Accounts");
		for (int i = 0; i < labels.length; i++) {
			// Each key is a label and its value the account key; the list is sorted after all are
			// added.
			list.add(systemPrefs.getString("Accounts", labels[i], ""), labels[i]);
		}
		list.sort();
		return list;
	}

	/**
	 * Synchronized with fire's snapshot, so listeners can change during delivery; duplicates are
	 * ignored.
	 */
	public synchronized void addTaskListener(CartListener listener) {
		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	public synchronized void removeTaskListener(CartListener listener) {
		listeners.removeElement(listener);
	}

	//--------------------------------------------------------------------
	// Jobs
	//--------------------------------------------------------------------
	private boolean isBusy() {
		return taskList != null;
	}

	/**
	 * Starts the job, or queues it behind the running one.
	 * @param failIfBusy true to refuse the job with a BusyException while another runs
	 */
	public void runTaskList(AssignmentAction list, boolean failIfBusy) throws BusyException {
		if (isBusy()) {
			if (failIfBusy) {
				throw new BusyException("Currently busy.", -1);
			}
			// Waiting jobs run in arrival order, each after the previous one finishes.
			pendingJobs.addElement(list);
			return;
		}
		beginJob(list);
	}

	/**
	 * Like runTaskList, but a job whose id is already running or waiting is not added again.
	 */
	public void runTaskListOnce(AssignmentAction list) throws BusyException {
		// Only job ids are compared, so a different list with the same id is not added.
		if (isBusy() && taskList.getJobId() == list.getJobId()) {
			return;
		}
		for (int i = 0; i < pendingJobs.size(); i++) {
			if (((AssignmentAction) pendingJobs.elementAt(i)).getJobId() == list.getJobId()) {
				return;
			}
		}
		runTaskList(list, false);
	}

	private void beginJob(AssignmentAction list) {
		// Resets the step state, so a pause from the previous job does not carry over.
		taskList = list;
		taskIndex = 0;
		currentTask = null;
		paused = false;
		log(1, "... Starting job " + list.getJobId());
		fire(new PricingEvent(PricingEvent.JOB_STARTED, this));
		// The first task runs later on the timer, not inside this call.
		retryTimer.restart();
	}

	/**
	 * Drops the running and waiting jobs without reporting them.
	 */
	public void abortTasks() {
		// No JOB_ABORTED is fired, and the connection stays open.
		pendingJobs.removeAllElements();
		taskList = null;
		currentTask = null;
		paused = false;
		retryTimer.stop();
	}

	/**
	 * Continues a job that a status task paused.
	 */
	public void resumeIfPending() {
		// Does nothing unless a status task paused the job, so extra calls have no effect.
		if (paused) {
			paused = false;
			finishTask();
		}
	}

	/**
	 * Drops all jobs and closes the connection.
	 */
	public void disconnect() {
		abortTasks();
		logoff();
	}

	/**
	 * Runs the next task of the current job, or finishes the job when none is left.
	 */
	public void processNextTask() {
		// Timer ticks that arrive after an abort or while paused do nothing here.
		if (taskList == null || paused) {
			return;
		}
		if (taskIndex >= taskList.size()) {
			finishJob();
			return;
		}
		// The index moves on before the task runs, so the next tick takes the following task.
		currentTask = taskList.getTask(taskIndex++);
		// Cleared for each task; PITrail sets it when the awaited reply arrives.
		replied = false;
		log(2, ">>> Starting task: " + currentTask.message);
		fire(new PricingEvent(PricingEvent.TASK_STARTED, this, currentTask));
		try {
			runTask(currentTask);
			// A status task leaves the job paused without restarting the timer; only
			// resumeIfPending continues it.
			if (currentTask.isType(ConnectDialogs.KIND_STATUS)) {
				// waits for resumeIfPending
				paused = true;
				return;
			}
			// A task with a reply code fails if no matching reply arrived while it ran.
			if (currentTask.replyCode != null && !replied) {
				throw new BusyException("The server did not complete: " + currentTask.message,
						BusyException.FILE_ERROR);
			}
			finishTask();
		} catch (BusyException ex) {
			// Any BusyException ends the whole job; runtime exceptions are not caught here.
			abortJob(ex);
		}
	}

	private void finishTask() {
		// TASK_FINISHED goes out before the next tick is scheduled.
		fire(new PricingEvent(PricingEvent.TASK_FINISHED, this, currentTask));
		retryTimer.restart();
	}

	private void finishJob() {
		AssignmentAction done = taskList;
		fire(new PricingEvent(PricingEvent.JOB_FINISHED, this));
		// A listener may have started another job already.
		if (taskList == done) {
			// The finished job is dropped before the next waiting one begins.
			taskList = null;
			currentTask = null;
			startPendingJob();
		}
	}

	private void abortJob(BusyException ex) {
		log(1, "... Job aborted: " + ex.getMessage());
		AssignmentAction failed = taskList;
		// Jobs that were waiting are dropped; one that a listener queues on the abort runs next.
		pendingJobs.removeAllElements();
		fire(new PricingEvent(PricingEvent.JOB_ABORTED, this, currentTask, ex));
		if (taskList == failed) {
			taskList = null;
			currentTask = null;
			paused = false;
			retryTimer.stop();
			// An aborted job always closes the connection, so the next job logs on again.
			logoff();
			startPendingJob();
		}
	}

	private void startPendingJob() {
		if (!pendingJobs.isEmpty()) {
			AssignmentAction next = (AssignmentAction) pendingJobs.elementAt(0);
			pendingJobs.removeElementAt(0);
			beginJob(next);
		}
	}

	//--------------------------------------------------------------------
	// Tasks
	//--------------------------------------------------------------------
	private void runTask(ConnectDialogs task) throws BusyException {
		if (task.isType(ConnectDialogs.KIND_SESSION)) {
			connect();
			changeDirectory(task.remotePath);
			if (task.complete) {
				// The listing fills the file index through dirList; unlike openAccount, the index
				// is not reset first.
				listDirectory();
			}
		} else if (task.isType(ConnectDialogs.KIND_REMOTE_FILE)
				|| task.isType(ConnectDialogs.KIND_DIRECTORY)) {
			openAccount(task);
		} else if (task.isType(ConnectDialogs.KIND_FILE_LINK)
				|| task.isType(ConnectDialogs.KIND_PARENT)) {
			download(task.fileName, task.localPath);
			if (task.isType(ConnectDialogs.KIND_PARENT)) {
				// The file must already be in the file index, so an earlier task must have listed
				// its folder.
				fileIndex.findByFileName(task.fileName).openLocal(task.localPath, task.fileName);
			}
		} else if (task.isType(ConnectDialogs.KIND_LIST_HEADER)) {
			download(task.fileName, task.localPath);
			// The system settings are replaced only after a successful download, and the block
			// check follows at once.
			systemPrefs = new PriceCatalog(task.localPath);
			checkBlocked();
		} else if (task.isType(ConnectDialogs.KIND_SIZE_HEADER)) {
			download(task.fileName, task.localPath);
			// Keyed by the current account, which an earlier account task may have switched.
			accountPrefs = new AccountPrefs(currentAccount.getKey(), task.localPath);
			if (validateAccounts) {
				validateAccount();
			}
		} else if (task.isType(ConnectDialogs.KIND_TASK)) {
			try {
				// The file information is saved first; if that fails, nothing is uploaded.
				task.source.publish(currentAccount, task.task);
			} catch (IOException iox) {
				throw new BusyException("Unable to save file information. " + iox.getMessage(),
						BusyException.FILE_ERROR);
			}
			upload(task.localPath, task.fileName);
		} else if (task.isType(ConnectDialogs.KIND_UPLOAD)
				|| task.isType(ConnectDialogs.KIND_GREETING)) {
			upload(task.localPath, task.fileName);
		} else if (task.isType(ConnectDialogs.KIND_ERROR)) {
			copyLocal(task.localPath, task.targetPath);
		} else if (task.isType(ConnectDialogs.KIND_NOTICE)) {
			// The delete result is ignored, so a missing local file does not stop the job.
			new File(task.localPath).delete();
		} else if (task.isType(ConnectDialogs.KIND_SIMPLE)) {
			// allowDelete decides whether a failed delete ends the job.
			deleteRemote(task.fileName, task.allowDelete);
		}
		// KIND_MESSAGE only shows its message; KIND_STATUS pauses the job.
	}

	/**
	 * Makes the task's account current and changes to its folder; a missing folder is reported
	 * as NOT_FOUND. A complete task also lists the folder into the file index.
	 */
	private void openAccount(ConnectDialogs task) throws BusyException {
		// A task without an account keeps the current one.
		if (task.parent != null) {
			currentAccount = task.parent;
		}
		connect();
		String path = task.remotePath;
		if (path == null) {
			// The default is the site root plus separator; for example, "/data" and "/" give
			// "/data/".
			path = ftpParameters.remoteRootDir + ftpParameters.ftpPathSeparator;
		}
		if (task.isType(ConnectDialogs.KIND_DIRECTORY)) {
			// Folder tasks go one level down, into the account's own folder.
			path += currentAccount.getSanitizedKey() + ftpParameters.ftpPathSeparator;
		}
		try {
			changeDirectory(path);
		} catch (BusyException ex) {
			// Any folder failure is reported as account not found, and the server's message is
			// dropped.
			throw new BusyException("The account [" + currentAccount.getKeySuffix()
					+ "] was not found.", BusyException.NOT_FOUND);
		}
		if (task.complete) {
			// The index is emptied before listing, so files gone from the server drop out.
			fileIndex.reset();
			listDirectory();
			// Local times are pruned against the fresh listing, so this must follow listDirectory.
			localSync.pruneTimes(fileIndex, currentAccount.getKeyPrefix());
		}
	}

	/**
	 * The block list in the system settings refuses this installation's serial number.
	 */
	private void checkBlocked() throws BusyException {
		String serial = jobSettings.getSerialNumber();
		if (systemPrefs.isBlocked(serial)) {
			fire(new PricingEvent(PricingEvent.INSTALLATION_BANNED, this, currentTask));
			throw new BusyException("Access has been denied. (SN:" + serial + ")\n"
					+ systemPrefs.getBlockMessage(serial), -1);
		}
	}

	/**
	 * The account must be in good standing, not expired, and registered for this serial number
	 * and computer.
	 */
	private void validateAccount() throws BusyException {
		// The operator message is reported even when the account is then refused.
		if (accountPrefs.hasOperatorMessage()) {
			fire(new PricingEvent(PricingEvent.OPERATOR_MESSAGE, this, accountPrefs.getOperatorMessage()));
		}
		String refusal = null;
		// Checks run in this order, and only the first failure is reported.
		if (accountPrefs.isStatusExpired() || accountPrefs.isAccountExpired()) {
			refusal = "This online account has expired.";
		} else if (!accountPrefs.isStatusGood()) {
			refusal = "Access to this account has been denied.";
		} else if (!accountPrefs.matchesSerial(jobSettings.getSerialNumber())) {
			refusal = "This serial number [" + jobSettings.getSerialNumber()
					+ "] is not registered with this account.";
		} else if (!accountPrefs.isCidValid(jobSettings.getComputerId())) {
			refusal = "This Computer ID [" + jobSettings.getComputerId()
					+ "] is not registered with this account.";
		}
		if (refusal != null) {
			fire(new PricingEvent(PricingEvent.INSTALLATION_BANNED, this, currentTask));
			throw new BusyException(refusal, -1);
		}
		fire(new PricingEvent(PricingEvent.INSTALLATION_APPROVED, this, currentTask));
	}

	//--------------------------------------------------------------------
	// Connection and transfers
	//--------------------------------------------------------------------
	private void setConnectionState(int state, String message) {
		connectionState = state;
		fire(new PricingEvent(PricingEvent.CONNECTION_STATUS, this, message));
	}

	private void connect() throws BusyException {
		// An open connection is reused, so only the first task of a session logs on.
		if (ftp.isConnected()) {
			return;
		}
		setConnectionState(STATE_CONNECTING, "Connecting...");
		try {
			ftp.setRemoteHost(ftpParameters.getFtpHostName());
			ftp.setUser(ftpParameters.getFtpUserName());
			ftp.setPassword(ftpParameters.getFtpPassword());
			ftp.setTimeout(180);
			ftp.setTransferMode(2);
			// Passive mode: the client opens the data connections, which passes most firewalls and
			// NAT.
			ftp.setPassive(true);
			ftp.logon();
		} catch (Exception ex) {
			setConnectionState(STATE_DISCONNECTED, "Disconnected.");
			throw new BusyException("Unable to connect to the internet.", BusyException.FILE_ERROR);
		}
		setConnectionState(STATE_CONNECTED, "Connected.");
		// after a reconnect, return to the folder the jobs were working in
		if (remoteDir != null) {
			// If that folder is gone, this throws NOT_FOUND though the state already says
			// connected.
			changeDirectory(remoteDir);
		}
	}

	private void logoff() {
		if (!ftp.isConnected()) {
			return;
		}
		try {
			ftp.logoff();
		} catch (IPWorksException ignore) {}
		// Forgets the folder, so the next connect does not return to it.
		remoteDir = null;
		setConnectionState(STATE_DISCONNECTED, "Disconnected.");
	}

	private void changeDirectory(String path) throws BusyException {
		// Cleared first because error() may set it during the call; either source fails the
		// change.
		ftpError = null;
		try {
			ftp.setRemotePath(path);
		} catch (Exception ex) {
			ftpError = ex.getMessage();
		}
		if (ftpError != null) {
			throw new BusyException("Unable to open folder " + path + ". " + ftpError,
					BusyException.NOT_FOUND);
		}
		// Remembered only on success, for use after a reconnect.
		remoteDir = path;
	}

	private void listDirectory() throws BusyException {
		try {
			// Clears the remote file left by earlier transfers before listing.
			ftp.setRemoteFile(null);
			ftp.listDirectoryLong();
		} catch (IPWorksException ex) {
			throw new BusyException("Unable to list the account. " + ex.getMessage(),
					BusyException.FILE_ERROR);
		}
	}

	/**
	 * Fetches "name.zip" into the temp folder and unpacks its entry to the local path.
	 */
	private void download(String name, String localPath) throws BusyException {
		connect();
		String zipPath = tempPath + name + ".zip";
		FileRecord record = fileIndex.findByFileName(name);
		// The index size feeds progress; an unknown file gives 0, which turns progress events off.
		transferSize = (record == null) ? 0 : record.getSize();
		try {
			ftp.setRemoteFile(name + ".zip");
			ftp.setLocalFile(zipPath);
			// A zip left by an earlier failed run is overwritten.
			ftp.setOverwrite(true);
			ftp.download();
		} catch (IPWorksException ex) {
			// FTP reply 550 means the file is unavailable, so it maps to NOT_FOUND; all other
			// errors map to FILE_ERROR.
			int code = (ex.getMessage() != null && ex.getMessage().startsWith("550"))
					? BusyException.NOT_FOUND : BusyException.FILE_ERROR;
			throw new BusyException("Unable to download file [" + name + "]. " + ex.getMessage(), code);
		}
		try {
			// getAbsoluteFile gives a bare file name a parent folder to create.
			new File(localPath).getAbsoluteFile().getParentFile().mkdirs();
			ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
			try {
				// Only the first entry is unpacked, whatever its name.
				if (in.getNextEntry() == null) {
					throw new IOException("empty archive");
				}
				// copy closes the output file; the zip stream is closed by the finally below.
				copy(in, new FileOutputStream(localPath));
			} finally {
				in.close();
			}
		} catch (IOException iox) {
			throw new BusyException("Unable to unzip file [" + name + "]. " + iox.getMessage(),
					BusyException.FILE_ERROR);
		} finally {
			// The temp zip is removed on success and on failure.
			new File(zipPath).delete();
		}
	}

	/**
	 * Packs the local file as the entry "name" and sends it as "name.tmp", renamed to "name.zip"
	 * once complete.
	 */
	private void upload(String localPath, String name) throws BusyException {
		connect();
		String zipPath = tempPath + name + ".zip";
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
			try {
				out.putNextEntry(new ZipEntry(name));
				// copy only closes the entry here; out.close below finishes the archive.
				copy(new FileInputStream(localPath), out);
			} finally {
				out.close();
			}
		} catch (IOException iox) {
			throw new BusyException("Unable to compress file [" + localPath + "]. " + iox.getMessage(),
					BusyException.FILE_ERROR);
		}
		// Progress is measured against the zipped size, not the local file.
		transferSize = new File(zipPath).length();
		try {
			ftp.setLocalFile(zipPath);
			// Sent as .tmp, so an interrupted upload leaves only the .tmp name, never a partial
			// .zip.
			ftp.setRemoteFile(name + ".tmp");
			ftp.upload();
			ftp.renameFile(name + ".zip");
		} catch (IPWorksException ex) {
			throw new BusyException("Unable to upload file [" + name + "]. " + ex.getMessage(),
					BusyException.FILE_ERROR);
		} finally {
			new File(zipPath).delete();
		}
	}

	private void deleteRemote(String name, boolean mustExist) throws BusyException {
		connect();
		try {
			// Remote files carry the .zip suffix, as uploads leave them.
			ftp.deleteFile(name + ".zip");
		} catch (IPWorksException ex) {
			if (mustExist) {
				throw new BusyException("Unable to delete file [" + name + "]. " + ex.getMessage(),
						BusyException.FILE_ERROR);
			}
		}
	}

	private void copyLocal(String from, String to) throws BusyException {
		try {
			new File(to).getAbsoluteFile().getParentFile().mkdirs();
			copy(new FileInputStream(from), new FileOutputStream(to));
		} catch (IOException iox) {
			throw new BusyException("Unable to copy file [" + from + "]. " + iox.getMessage(),
					BusyException.FILE_ERROR);
		}
	}

	/**
	 * Closes the output, and the input unless it is a zip stream read entry by entry.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			// A zip output only has its entry closed, so the caller can still finish the archive.
			if (out instanceof ZipOutputStream) {
				((ZipOutputStream) out).closeEntry();
			} else {
				out.close();
			}
			// A zip input is left open for the caller to close.
			if (!(in instanceof ZipInputStream)) {
				in.close();
			}
		}
	}

	//--------------------------------------------------------------------
	// Events
	//--------------------------------------------------------------------
	private void fire(PricingEvent evt) {
		Vector copy;
		synchronized (this) {
			// Snapshot taken under the lock and delivered outside it, so a listener may add or
			// remove listeners meanwhile.
			copy = (Vector) listeners.clone();
		}
		int type = evt.getType();
		for (int i = 0; i < copy.size(); i++) {
			CartListener l = (CartListener) copy.elementAt(i);
			// Any other type, including OPERATOR_MESSAGE, goes to onInstallationStatus.
			if (type == PricingEvent.TASK_STARTED) l.onTaskStarted(evt);
			else if (type == PricingEvent.TASK_FINISHED) l.onTaskFinished(evt);
			else if (type == PricingEvent.JOB_STARTED) l.onJobStarted(evt);
			else if (type == PricingEvent.JOB_FINISHED) l.onJobFinished(evt);
			else if (type == PricingEvent.JOB_ABORTED) l.onJobAborted(evt);
			else if (type == PricingEvent.CONNECTION_STATUS) l.onConnectionStatus(evt);
			else if (type == PricingEvent.FILE_TRANSFER_PROGRESS) l.onFileTransferProgress(evt);
			else if (type == PricingEvent.INSTALLATION_APPROVED) l.onInstallationApproved(evt);
			else if (type == PricingEvent.INSTALLATION_BANNED) l.onInstallationBanned(evt);
			else l.onInstallationStatus(evt);
		}
	}

	public void onIpInfoComplete(IpinfoRequestCompleteEvent evt) {
		log(1, "... ipInfo: " + evt);
	}

	private void log(int level, String text) {
		// Level 0 turns logging off; otherwise messages at or below the level print.
		if (logLevel == 0) {
			return;
		}
		if (level <= logLevel) {
			System.out.println(text);
		}
	}

	public void connectionStatus(FtpConnectionStatusEvent evt) {
		// Only a drop not already recorded is reported, and the folder is forgotten.
		if (!ftp.isConnected() && connectionState != STATE_DISCONNECTED) {
			remoteDir = null;
			setConnectionState(STATE_DISCONNECTED, "Disconnected.");
		}
	}

	public void dirList(FtpDirListEvent evt) {
		// Folders are skipped; only files enter the index.
		if (evt.isDir) {
			return;
		}
		log(1, "... Directory list: " + evt.fileName);
		fileIndex.addOrUpdate(evt);
	}

	public void startTransfer(FtpStartTransferEvent evt) {
	}

	public void transfer(FtpTransferEvent evt) {
		// A size of 0 means unknown, which also avoids dividing by zero.
		if (transferSize > 0 && currentTask != null) {
			// Capped at 100 in case more bytes arrive than the size given; for example, 512 of
			// 2048 bytes gives 25.
			int percent = (int) Math.min(100, evt.bytesTransferred * 100 / transferSize);
			fire(PricingEvent.createProgressEvent(this, currentTask, percent));
		}
	}

	public void endTransfer(FtpEndTransferEvent evt) {
	}

	public void error(FtpErrorEvent evt) {
		// Read by changeDirectory, which fails if this is set during its call.
		ftpError = evt.description;
		log(2, "FTP ERROR: " + evt.description);
	}

	/**
	 * A task that waits for a reply code is complete once the server has sent it.
	 */
	public void PITrail(FtpPITrailEvent evt) {
		String message = evt.message;
		// The password command is masked before it is logged.
		if (message != null && message.toUpperCase().startsWith("PASS ")) {
			message = "PASS ****";
		}
		log(1, "### " + message);
		// Matched on the unmasked message; consumeReply decides whether it is the awaited reply.
		if (currentTask != null && evt.message != null && currentTask.consumeReply(evt.message)) {
			replied = true;
		}
	}
}
