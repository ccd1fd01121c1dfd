package app.lesson;

import app.util.CredentialCodec;
import app.util.FileUtil;
import app.util.IniFile;
import app.util.WindowUtils;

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

import ipworkszip.IPWorksZipException;
import ipworkszip.Zip;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.Border;

import layout.AlignedFlowLayout;
import ui.beans.JbcProgressBar;

//~--- classes ----------------------------------------------------------------

/**
 * <p>Runs a list of FTP transfer tasks against the online student account server
 * and shows their progress to the user in a dialog.</p>
 *
 */
public class OnlineSyncDialog extends JDialog implements FtpEventListener {

  //~--- fields ---------------------------------------------------------------

  private boolean                    enforceLicense       = true;
  private Zip                        zip                  = new Zip();
  private CredentialCodec            codec;
  private Vector                     listeners            = new Vector();
  private Ftp                        ftp                  = new Ftp();
  private Top10Registry              topTen               = new Top10Registry();
  private LessonFileRegistry         fileIndex;
  private Roster                     roster               = new Roster();
  private Frame                      owner;

  // Events processing.
  private Vector    tasks          = new Vector();
  private ResultChunk nowTask      = null;
  private long                       taskSequence         = 0;
  private boolean                    closeOnDisconnect    = true;
  private LessonFile       fileRecord           = null;
  private boolean                    userCanceled         = false;

  // FTP specific settings.
  private String      remoteHost          = null;
  private String      sessionId           = null;
  private String      username            = null;
  private String      password            = null;
  private boolean     rootListed          = false;
  private boolean     offline             = false;
  private String      remoteFolder        = null;
  private String      remoteRoot          = null;
  private String      localPath           = "";
  private String      offlinePath         = null;
  private BlockList   vetoList            = null;
  private AccountInfo accountRecord       = null;
  private String      serialNumber        = null;
  private String      macAddr             = null;
  private int         debugLevel          = 0;
  private boolean     firstShow           = true;
  private int         completedSteps      = 0;
  private int         totalSteps          = 0;
  private int         stepDone            = 0;
  private int         stepCount           = 0;
  private String      infoMsg             = "";
  public boolean      needsResume         = false;
  private JPanel      contentPanel        = new JPanel();
  private BorderLayout borderLayout1        = new BorderLayout();
  private JPanel      JPanel1             = new JPanel();
  private JPanel      JPanel2             = new JPanel();
  JButton             startButton         = new JButton();
  private JLabel      description         = new JLabel();
  private JbcProgressBar stepProgress       = new JbcProgressBar();
  private AlignedFlowLayout topFlow             = new AlignedFlowLayout();
  private JLabel      summary             = new JLabel();
  private JbcProgressBar totalProgress      = new JbcProgressBar();
  private Border      emptyMargin;
  private Timer       repaintTimer        = new Timer(100, new RefreshListener(this));

  //~--- constructors ---------------------------------------------------------

  /** Creates the dialog.
   *  @param frame The parent frame.
   */
  public OnlineSyncDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);

    try {

      // Initialize visual components.
      initComponents();
      pack();
      WindowUtils.centerOver(frame, this);
    } catch (Exception x) {
      x.printStackTrace();
    }
  }

  public OnlineSyncDialog() {
    this(null, "", false);
  }

  /** Creates the dialog.
   *  @param parentFrame The frame which originated this action.
   */
  public OnlineSyncDialog(Frame parentFrame) {
    this(parentFrame, "iPAS Online Librarian", true);
    owner = parentFrame;

    // Indicate which events to process.
    try {
      ftp.addFtpEventListener(this);
    } catch (TooManyListenersException ignore) {}

    this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    this.getRootPane().setDefaultButton(startButton);
  }

  public OnlineSyncDialog(Frame parentFrame,
                          IniFile  iniSystemPrefs,
                          String   iniSection,
                          IniFile  iniPreferences,
                          CredentialCodec   codec,
                          String   basePath) throws CaptureException {
    this(parentFrame);
    open(iniSystemPrefs, iniSection, iniPreferences, codec, basePath);
  }

  //~--- methods --------------------------------------------------------------

  /** Prepares this dialog for communication tasks.
   *  @param iniSystemPrefs The system preferences containing iPAS Online server information.
   *  @param iniSection The section in which the iPAS Online information is located.
   *  @param iniPreferences The user preferences which are used to communicate with the server.
   *  @param codec Decodes the stored connection settings.
   *  @param basePath The local application folder path with which instance file references are made.
   */
  public void open(IniFile  iniSystemPrefs,
                   String   iniSection,
                   IniFile  iniPreferences,
                   CredentialCodec   codec,
                   String   basePath) {
    this.codec = codec;
    // Settings must load before the index and temp folder are set up, because both use localPath.
    loadSettings(iniSystemPrefs, iniSection, iniPreferences, basePath);
    fileIndex = new LessonFileRegistry(localPath);
    // Temp is emptied and then recreated, so each session starts with an empty work folder.
    clearTempFiles();

    File workPath = new File(localPath + "temp");

    if (!workPath.exists()) {
      workPath.mkdirs();
    }
  }

  //********************* Methods ***************************************
  
  /** Component initialization */
  private void initComponents() {
    emptyMargin = BorderFactory.createEmptyBorder(0, 10, 0, 10);
    contentPanel.setLayout(borderLayout1);
    startButton.setPreferredSize(new Dimension(80, 23));
    startButton.setText( "Start" );
    startButton.addActionListener(new ActionForwarder(this));
    description.setHorizontalAlignment(SwingConstants.CENTER);
    description.setText( "..." );
    JPanel1.setLayout(topFlow);
    contentPanel.setPreferredSize(new Dimension(400, 150));
    summary.setHorizontalAlignment(SwingConstants.CENTER);
    summary.setText( "..." );
    topFlow.setAlignment(FlowLayout.CENTER);
    JPanel1.setBorder(emptyMargin);
    JPanel1.add(summary, null);
    JPanel1.add(totalProgress, null);
    this.getContentPane().add(contentPanel);
    contentPanel.add(JPanel1, BorderLayout.CENTER);
    JPanel1.add(description, null);
    JPanel1.add(stepProgress, null);
    contentPanel.add(JPanel2, BorderLayout.SOUTH);
    JPanel2.add(startButton, null);
  }
  
  
	/** Clears temp file area. 
	 *  Deletes all files in the /temp directory and then deletes the 
	 *  directory.
	 */
	public void clearTempFiles() {
		// Only plain files are deleted. If temp holds a subfolder, the final delete of temp fails
		// and the folder remains.
		File dir = new File(localPath + "temp");
		File[] files = dir.listFiles();
		if (files!=null) {
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		}
		new File(localPath + "temp").delete();
	}


  /** Handles cancellation from the user pressing the close window button.
   *  @param evt The event.
   */
  protected void processWindowEvent(WindowEvent evt) {
    // While a transfer is running, closing the window only requests a cancel. The dialog closes
    // after the task list drains and disconnects.
    if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
      if (this.isConnected()) {
        requestCancel();
      } else {
        super.processWindowEvent(evt);
      }
    }
  }

  /** Resets the remote FTP folder setting.
   *  @param path The location of the folder on the server.
   */
  public void setRemoteFolder(String path) {

    clearFileIndex();
    rootListed      = false;
    this.remoteFolder = path;
  }

  /** Sets the FTP session identifier.
   *  @param sessionId The FTP user session identifier.
   */
  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

   //********************* Privates **************************************
  
  /** Reads all the settings required to connect to the online iPAS account.
   *  @param iniSystemPrefs The system preferences.
   *  @param iniSection The section holding the server settings.
   *  @param iniPreferences The user preferences.
   *  @param basePath The local application folder path.
   */
  private void loadSettings(IniFile  iniSystemPrefs,
                            String   iniSection,
                            IniFile  iniPreferences,
                            String   basePath) {
    try {
      remoteHost   = iniSystemPrefs.getString(iniSection, "H", null);
      username     = iniSystemPrefs.getString(iniSection, "U", "");
      password     = iniSystemPrefs.getString(iniSection, "P", "");
      // The root is decoded here, while host, user and password are kept encoded and decoded only
      // at connect time.
      remoteRoot   = codec.decode(iniSystemPrefs.getString(iniSection, "R", null));
      sessionId     = iniPreferences.getString("FTP", "SID", "");
      // With no OfflineMirror setting this becomes basePath followed by "null", which
      // isOfflineMirrorReady treats as a missing folder.
      offlinePath  = basePath
                    + iniPreferences.getString("FTP", "OfflineMirror", null);
      localPath    = basePath
                    + iniPreferences.getString("FTP", "LocalPath", "temp/");
      serialNumber = iniPreferences.getString("Licensing", "SN", null);
      macAddr      = iniPreferences.getString("Licensing", "ComputerID", null);

      // With no host setting the dialog cannot be opened at all. The exception escapes unchecked
      // through rethrowUnchecked.
      if (remoteHost==null) {
        throw new CaptureException("No remote host connection information was found.",
                                    CaptureException.NO_HOST);
      }

      // Offline mode is switched on only if the mirror folder exists. Otherwise setOffline leaves
      // the mode unchanged.
      setOffline(iniPreferences.getBoolean("FTP","iPASBridge", false));
    } catch (Throwable thrown) {
      throw rethrowUnchecked(thrown);
    }
  }


  /** Sets the lesson names used for the Top 10 lists.
   *  @param paths Array of lesson names.
   */
  public void configureTopTen(String[] paths) {
    topTen.init(paths, localPath);
  }

  /** Sets the name field on the progress indicator.
   *  @param value The new progress field value.
   */
  private void setStatus(String value) {
    // A null status fills the step bar and shows a blank line instead of an empty label.
    if (value==null) {
      stepDone  = 1;
      stepCount = 1;
      infoMsg   = " ";
    } else {
      infoMsg = value;
    }
  }

  /** Sets the progress field on the progress bar from a long object.
   *  @param value The long count for an FTP event.
   */
  private void setStepProgressLong(long value, long max) {
    // Values above Integer.MAX_VALUE wrap when narrowed to int.
    stepDone  = new Long(value).intValue();
    stepCount = new Long(max).intValue();
  }

  /** Sets the counts for the subtask progress bar.
   *  @param value The current count.
   *  @param max The maximum count.
   */
  private void setStepCounts(int value, int max) {
    stepDone  = new Long(value).intValue();
    // A maximum of zero or less keeps the previous step maximum.
    if (max>0) {
      stepCount = new Long(max).intValue();
    }
  }

  /** Resets the counts for the progress bars.
   *  @param count The total number of tasks.
   */
  private void resetProgress(int count) {
    completedSteps = 0;
    totalSteps  = count;
    stepDone  = 0;
    stepCount = 0;
  }

  /** Advances the total count and resets the subtask counts.
   */
  private void advanceStep() {
    completedSteps++;
    stepDone  = 0;
    stepCount = 0;
  }

  /** Refreshes the visual components with the current task and status
   *  data.
   */
  final void refreshProgress() {
    totalProgress.setMaximum(totalSteps);
    totalProgress.setValue(completedSteps);
    stepProgress.setMaximum(stepCount);
    stepProgress.setValue(stepDone);
    description.setText(infoMsg);
  }

  /** Sets the button and status label in preparation to get action from the user.
   */
  private void showIdleState() {
    startButton.setEnabled(true);
    startButton.setVisible(!isOffline());
    totalProgress.setVisible(false);
    stepProgress.setVisible(false);

    if (isOffline( )) { 
      summary.setText("Preparing to transfer information.");
      infoMsg = "";
    } else {
      summary.setText("If necessary, connected to the internet now.");
      infoMsg = "Click [Start] when ready.";
    }
    description.setText(infoMsg);
    startButton.setText( "Start" );
    resetProgress(tasks.size());
  }

  /** Presents a finished message to the user.
   */
  private void showFinished(boolean successful) {
    repaintTimer.stop();
    if (successful) {
      startButton.setText( "Finish" );
    } else {
      startButton.setText("Exit");
    }
    description.setText("");
    stepProgress.setValue(stepProgress.getMaximum());
    totalProgress.setValue(totalProgress.getMaximum());
  }

  /** Performs a conditioned write to the console.
   *  @param level The level for this log entry where 0 is disabled, 1 is normal and 2 is verbose.
   *  @param log The string logged.
   */
  private void log(int level, String log) {
    // At level 1 entries of level 1 and above are printed. At level 2 only level 2 entries are
    // printed.
    if (debugLevel==0) {
      return;
    }

    if ((debugLevel==1) && (level>=1)) {
      System.out.println(log);
    }

    if ((debugLevel==2) && (level>=2)) {
      System.out.println(log);
    }
  }

  /** Rebuilds the file listing.
   */
  private void clearFileIndex() {
    // loadSettings may switch to offline mode before open has built the index.
    if (fileIndex != null) {
      fileIndex.reload();
    }
    rootListed = false;
  }

  /** Returns the task data object for the indicated index.
   *  @param index The index where the task is located.
   *  @return The task data object.
   */
  private ResultChunk getTask(int index) {
    return (ResultChunk) tasks.elementAt(index);
  }

  /** Connects to the iPAS Online server.
   */
  private void connectFtp() throws CaptureException {
    if (isOffline()) {
      return;
    }

    try {
      setStatus("Connecting to iPAS Online Accounts");
      // The host stored in the settings is decoded, lower-cased and has its "<sid>" marker
      // replaced by the session ID. Because the marker is matched after lower-casing, it must
      // appear in lower case.
      ftp
        .setRemoteHost(
          codec.decode(remoteHost)
               .toLowerCase()
               .replaceAll("<sid>", sessionId));
      ftp.setUser(codec.decode(username));
      ftp.setPassword(codec.decode(password));
      // The timeout of 180 is passed as is.
      ftp.setTimeout(180);
      ftp.config("AbsoluteTimeout=FALSE");
      ftp.setTransferMode(2);
      ftp.setPassive(true);
      // Shows the step as one of two done while logon blocks.
      setStepCounts(1, 2);
      ftp.logon();
    } catch (Exception connx) {
      throw new CaptureException("Unable to connect to the internet.",
                                  CaptureException.CONNECTION);
    }
  }

  /** Closes the connection to the iPAS Online server.
   */
  void disconnect(boolean successful, CaptureException failure) {
    log(1, "... Logging off");

    try {
      setStatus("Disconnecting from iPAS Online.");

      if (!isOffline()) {
        ftp.logoff();
      }

      // The dialog is hidden before listeners are notified, so a listener may show it again or
      // open another window.
      if (closeOnDisconnect) {
        setVisible(false);
      }
    } catch (IPWorksException ftpx) {
      setVisible(false);
    }

    if (successful) {
      showFinished(true);
      fireDisconnect();
    } else {
      showFinished(false);
      // The task that was running when the failure occurred is reported. On a failed connect or
      // a cancel this may be the previous task or null.
      fireTaskError(nowTask, failure);
    }
  }

  /** Finishes the Top 10 lists, rescans the directory and logs off after
   *  a short delay.
   */
  private void scheduleLogoff() {
    // The Top 10 lists are committed and the directory rescanned before logging off, so both
    // reflect every completed task.
    topTen.commit();
    fileIndex.scanDirectory();
    log(1, "... Starting log off timer");

    Timer timeout = new Timer(1000, new ReloadListener(this));
    timeout.setRepeats(false);
    timeout.start();
  }

  /** Compresses a file using ZIP.  This is used to compress files
   *  prior to uploading to the server.
   *  @param from The file to compress.
   *  @param to The compressed file name on the server.
   *  @return The local path to the Zip file.
   */
  private String compressFile(String from, String to) throws CaptureException {
    String tempFileName = new File(from).getName();
    String zipFileName  = localPath + "temp/" + tempFileName + ".zip";

    try {
      zip.setArchiveFile(zipFileName);
      zip.setFileCount(1);
      zip.setFileDecompressedName(0, from);
      zip.setFileCompressedName(0, to);
      zip.compress();
    } catch (IPWorksZipException zipx) {
      throw new CaptureException(
        "Unable to compress file. " + zipx.getMessage(),
        CaptureException.COMPRESS_FAILED);
    }

    return zipFileName;
  }

  /** Unzips a downloaded file into the temp folder and copies the result
   *  to its destination.
   *  @param from The ZIP file name without path.
   *  @param to The ZIP destination file path.
   */
  private void unzipFile(String from, String to) throws CaptureException {
    // Only the bare name is kept, so the archive is always looked up in temp whatever path the
    // caller passes.
    String srcFileName = new File(localPath + "temp/" + from).getName();
    String zipFile     = FileUtil.withExtension(localPath + "temp/" + srcFileName, ".zip");

    try {
      zip.setArchiveFile(zipFile);
      // The entry names are checked before the extract path is set and extractAll runs, so no file
      // is written for an archive that fails the check.
      checkEntryNames(zip, localPath + "temp");
      zip.setExtractToPath(localPath + "temp");
      zip.extractAll();
    } catch (IPWorksZipException zipx) {
      throw new CaptureException(
        "Unable to unzip file. " + zipx.getMessage(),
        CaptureException.UNZIP_FAILED);
    }

    // Copy the unzipped file to the destination path.
    FileUtil.copyFile(localPath + "temp/" + srcFileName, to);
  }

  /** Reads the entry list of an archive and makes sure every entry
   *  resolves to a location inside the extraction folder.
   *  @param archive The archive with its archive file already set.
   *  @param folder The folder the archive is extracted to.
   */
  private void checkEntryNames(Zip archive, String folder)
    throws IPWorksZipException, CaptureException {
    // scan() reads the entry list without extracting, so a rejected archive writes nothing to
    // disk.
    archive.scan();

    try {
      // Resolve the folder to its canonical form once, so each entry is compared against the same
      // normalized base after "..", "." and links are removed.
      String basePath = new File(folder).getCanonicalPath();
      // Adding the separator keeps a sibling such as "temp2" from passing as inside "temp" through
      // a plain prefix match.
      String base     = basePath + File.separator;

      // Every entry must resolve inside the folder. One entry outside it fails the whole archive
      // before any extraction.
      for (int i = 0; i < archive.getFileCount(); i++) {
        String entry  = archive.getFileCompressedName(i);
        String target = new File(basePath, entry).getCanonicalPath();

        // The folder itself also counts as inside, for an entry that resolves to the base path.
        if (!target.startsWith(base) && !target.equals(basePath)) {
          throw new CaptureException(
            "Unable to unzip file. Entry [" + entry + "] lies outside " + folder + '.',
            CaptureException.UNZIP_FAILED);
        }
      }
    } catch (IOException iox) {
      throw new CaptureException(
        "Unable to unzip file. " + iox.getMessage(),
        CaptureException.UNZIP_FAILED);
    }
  }

  /** Sets the remote path.
   *  @param remotePath The remote path on the server.
   *  @see #PITrail
   */
  private void setRemotePath(String remotePath) throws IPWorksException {
    // A null path means the configured folder under the root. The marker "<root>" means the root
    // alone. Either way the path is sent lower-cased.
    if (remotePath==null) {
      remotePath = remoteRoot+remoteFolder;
    } else if (remotePath.equalsIgnoreCase("<root>")) {
      remotePath = remoteRoot;
    }

    // In offline mode the path is only resolved and never sent to the server.
    if (isOffline()) {
      return;
    }

    log(1, "... Set remote path to " + remotePath);
    ftp.setRemotePath(remotePath.toLowerCase());
  }

  /** Handles FTP events resulting from the state of the connection.
   *  @param evt The event.
   */
  public void connectionStatus(FtpConnectionStatusEvent evt) {}

  /** Handles FTP events resulting from reading the file list.
   *  @param evt The event.
   */
  public void dirList(FtpDirListEvent evt) {

    // Remote entries are stored as .zip, so the extension is dropped to match local file names in
    // the index.
    String fileName = FileUtil.stripExtension(evt.fileName, ".zip");

    log(1, "... Directory list: " + fileName);
    fileIndex.register(fileName, evt.fileTime, evt.fileSize);
  }

  /** Handles FTP events resulting from a transfer session.
   *  @param evt The event.
   */
  public void startTransfer(FtpStartTransferEvent evt) {
  }

  /** Handles FTP events incidental to the transfer session.
   *  @param evt The event.
   */
  public void transfer(FtpTransferEvent evt) {

    // Track file upload progress.
    if (nowTask.hasType(ResultChunk.TYPE_UPLOAD)) {
      setStepProgressLong(evt.bytesTransferred,
                          new File(nowTask.localFile).length());
    }

    // Track file download progress.
    if (nowTask.hasType(ResultChunk.TYPE_DOWNLOAD) && (fileRecord!=null)) {
      setStepProgressLong(evt.bytesTransferred,
                          fileRecord.getStampTime());
    }
  }

  /** Handles FTP events indicating the end of a transfer.
   *  @param evt The event.
   */
  public void endTransfer(FtpEndTransferEvent evt) {

    if (nowTask.hasType(ResultChunk.TYPE_LIST_SCHOOL)) {
      rootListed      = true;
      log(1, "... end of Directory List");
    }

    // Upload progress is closed out here, and the local source is removed unless it was to be
    // kept.
    if (nowTask.type==ResultChunk.TYPE_UPLOAD) {
      if (!nowTask.keepLocal) {
        new File(nowTask.localFile).delete();
      }
      setStepCounts(1,1);
    }

    if (nowTask.direction==ResultChunk.DIRECTION_DOWNLOAD) {
      setStepCounts(1,1);
      fileIndex.recordDownload(nowTask.fileName);
    }
  }

  /** Logs FTP errors.
   *  @param evt The event.
   */
  public void error(FtpErrorEvent evt) {
    log(2, "FTP ERROR: "+evt.description);
  }

  /** Handles FTP protocol trail messages.
   *  @param evt The event.
   */
  public void PITrail(FtpPITrailEvent evt) {
    String message = evt.message;

    // Keep the logon password out of the console.
    if (message != null && message.toUpperCase().startsWith("PASS ")) {
      message = "PASS ****";
    }
    log(1, "### "+message);

    // Continue with the next task once the current task recognizes the reply.
    if (nowTask != null && nowTask.matchesReply(evt.message)) {
      scheduleNext();
    }
  }

  //****************** Task Processing ***********************************


  /** Builds a directory for the school's iPAS Headquarters account.
   */
  private void listHeadquarters(ResultChunk task) throws CaptureException {
    if (isOffline()) {
      throw new CaptureException("Unable to access headquarters while working offline.",
                                  CaptureException.CONNECTION);
    }

    try {
      setStepCounts(1,3);
      setRemotePath(task.remotePath); // Second step is in PITrail
      setStepCounts(2,3);
      ftp.setRemoteFile(null);
      // With mustExist off, no listing is requested and the task depends on the PITrail reply from
      // the path change alone.
      if (task.mustExist) {
        ftp.listDirectoryLong();
      }
    } catch (IPWorksException fup) {
      throw new CaptureException("Unable to find headquarters.",
                                  CaptureException.REMOTE_PATH);
    }
  }

  /** Builds a directory for the school account.
   */
  private void listSchoolAccount(ResultChunk task) throws CaptureException {
    if (isOffline()) {
      clearFileIndex();
      // In offline mode the mirror folder stands in for the remote listing. Names are registered
      // as they are, with no ".zip" removed, and the time is in milliseconds as text.
      File[] files = new File(offlinePath).listFiles();

      for (int i = 0; i < files.length; i++){
        fileIndex.register(files[i].getName(), new Long(files[i].lastModified()).toString(), files[i].length());
      }
      rootListed = true;
      processNext();
      return;
    }

    try {
      setStepCounts(1,3);
      setRemotePath(task.remotePath); // Second step is in PITrail
      setStepCounts(2,3);
      ftp.setRemoteFile(null);
      if (task.mustExist) {
        ftp.listDirectoryLong();
      }
    } catch (IPWorksException fup) {
      throw new CaptureException(
        "Unable to find the school account.",
        CaptureException.REMOTE_PATH);
    }
  }

  /** Places the designated file in the remote directory.
   */
  private void uploadTask(ResultChunk task) throws CaptureException {
    // Unless overwriting, skip files that already exist on the remote server.
    if (!task.overwrite) {
      // Skipping an existing file depends on the file index having been filled by an earlier
      // listing task.
      LessonFile fileCheck = fileIndex.findByName(task.fileName);
      if ((fileCheck!=null) && fileCheck.isRemote()) {
        processNext();
        return;
      }
    }

    if (isOffline()) {
      if(!FileUtil.copyFile(task.localFile, offlinePath + task.fileName)){
        throw new CaptureException(
          "Unable to copy file [" +
          task.fileName +
          "] to " +
          offlinePath +
          '.',
          CaptureException.UPLOAD_FAILED);
      }
      if (!task.keepLocal) {
        new File(task.localFile).delete();
      }
      processNext();
      return;
    }

    try {
      // The file is uploaded under a .tmp name and renamed to .zip only after the transfer
      // completes. A listing therefore never shows a partial .zip.
      String tempName = FileUtil.withExtension(task.fileName, ".tmp");
      String destName = FileUtil.withExtension(task.fileName, ".zip");
      // The archive entry is stored under the remote file name, not the local one.
      String zipFile  = compressFile(task.localFile, task.fileName);

      ftp.setLocalFile(zipFile);
      ftp.setRemoteFile(tempName.toLowerCase());
      ftp.upload();
      // renameFile acts on the remote file set just above, the .tmp name.
      ftp.renameFile(destName.toLowerCase());
    } catch (Exception fup) {
      throw new CaptureException(
        "Unable to upload file [" +
        task.fileName +
        "].",
        CaptureException.UPLOAD_FAILED);
    }
  }

  /** Downloads the designated file into the local directory.
   */
  private void downloadTask(ResultChunk task) throws CaptureException {

    // Skip files that are current or need not exist.
    fileRecord = fileIndex.findByName(task.fileName);

    // A download is skipped if the local copy is current, or if the file is not remote and need
    // not exist. With no index record at all, only mustExist forces an attempt.
    if (fileRecord!=null) {

      if (fileRecord.isUpToDate()) {
        log(1, "... Local already current: " + task.localFile);
        task.status = ResultChunk.STATUS_SKIPPED;
        scheduleNext();
        return;
      } else if (!(fileRecord.isRemote() || task.mustExist)){
        log(1, "... Was not found but continued. (mustExist=false) File: " + task.localFile);
        task.status = ResultChunk.STATUS_SKIPPED;
        scheduleNext();
        return;
      }
    } else if (!task.mustExist){
      log(1, "... Was not found but continued. (mustExist=false) File: " + task.localFile);
      scheduleNext();
      return;
    }

    // Set before the transfer so postProcess knows to unzip. Offline copies are not zipped and are
    // excluded from that unzip by the isOffline check there.
    task.status = ResultChunk.STATUS_TRANSFERRED;

    if (isOffline()) {
      if(!FileUtil.copyFile(offlinePath + task.fileName, task.localFile)){
          throw new CaptureException(
            "Unable to copy file [" +
            task.fileName +
            "] from " +
            offlinePath +
            '.',
            CaptureException.DOWNLOAD_FAILED);
      }
      processNext();
      return;
    }

    try {
      String remoteFile = FileUtil.withExtension(task.fileName, ".zip");
      // The download goes to temp under the local name with a .zip extension. postProcess unzips
      // it from there to task.localFile.
      String localFile  = FileUtil.withExtension(new File(task.localFile).getName(), ".zip");
      localFile = localPath+"temp/"+localFile;

      setStepCounts(1,3);
      ftp.setLocalFile(localFile);
      ftp.setRemoteFile(remoteFile.toLowerCase());
      ftp.setOverwrite(task.overwrite);

      setStepCounts(2,3);
      ftp.download();
    } catch (IPWorksException ipx) {
      // A message containing the FTP reply code 550 is reported as FILE_NOT_FOUND. Any other
      // transfer error is reported as DOWNLOAD_FAILED.
      if (ipx.getMessage().indexOf("550")==-1) {
        throw new CaptureException(
          "Unable to download file [" +
          task.fileName +
          "].",
          CaptureException.DOWNLOAD_FAILED);
      }
      throw new CaptureException(
        "Unable to download file [" +
        task.fileName +
        "].",
        CaptureException.FILE_NOT_FOUND);
    }
  } 

  /** Locates the designated student record and requests the server to
   *  download it.
   *  @param fileTask The task holding the student's lesson key.
   */
  private void downloadStudentRecord(ResultChunk fileTask) throws CaptureException {
    long studentId = resolveStudentId(fileTask.argument);
    fileTask.localFile = localPath + studentId + ".asn";
    fileTask.fileName  = studentId + ".asn";
    downloadTask(fileTask);
  }

  /** Locates the designated student attendance record and requests the
   *  server to download it.
   *  @param fileTask The task holding the student's lesson key.
   */
  private void downloadAttendance(ResultChunk fileTask) throws CaptureException {
    long studentId = resolveStudentId(fileTask.argument);
    fileTask.localFile = localPath + studentId + ".anc";
    fileTask.fileName  = studentId + ".anc";
    fileTask.mustExist = false;
    downloadTask(fileTask);
  }

  /** Queues download tasks for the student logs in the file listing, followed
   *  by tasks that delete them from the online account.
   */
  private void downloadStudentLogs() {
    LessonFile[] logList = fileIndex.filesOfType(LessonFile.TYPE_LOG);

    if (logList!=null) {
      for (int i = 0; i < logList.length; i++) {

        // Queue removal of the student log from the online account.
        if (!isOffline()) {
          // Both tasks go to the front, and the download is pushed second so it lands ahead of the
          // delete. The log is fetched before it is removed online. For logs A then B the order
          // ends up: download B, delete B, download A, delete A.
          addTaskFirst(ResultChunk.createDelete(
            logList[i].getName(),
            true,
            "Cleaning student log from online account. (ID:" +
            logList[i].getGroup() + ')'));
        }

        // Queued ahead of the removal so the download runs first.
        addTaskFirst(ResultChunk.createDownload(
          logList[i].getName(),localPath,
          false,
          "Downloading student log (ID:" +
          logList[i].getGroup() + ')'));
        // Two tasks per log are queued (one in offline mode), but the bar maximum grows by two
        // either way. addTaskFirst also raises totalSteps, and refreshProgress later reapplies
        // totalSteps as the maximum.
        totalProgress.setMaximum(totalProgress.getMaximum()+2);
      }
    }
    scheduleNext();
  }

  /** Renames a file on the local system.
   *  @param fileTask The task data object.
   */
  private void renameLocalFile(ResultChunk fileTask) throws CaptureException {
    String source = fileTask.localFile;
    String target = fileTask.argument;

    try {
      File   sourceFile = new File(source);

      if (!sourceFile.exists()) {
        throw new Exception();
      }

      File   targetFile = new File(target);

      if (targetFile.exists()) {
        targetFile.delete();
      }

      if (!sourceFile.renameTo(targetFile)) {
        throw new Exception();
      }

      processNext();
    } catch (Exception cex) {
      throw new CaptureException(
        "File [" + source + "] was not renamed to [" + target + "]",
        CaptureException.LOCAL_FILE);
    }
  }

  /** Copies a file on the local hard drive.
   *  @param task The task data object.
   */
  private void copyLocalFile(ResultChunk task) throws CaptureException {
    String source = task.localFile;
    String target = task.argument;

    try{
      FileUtil.copyFile(source, target);
      processNext();
    } catch (Exception cex){
      throw new CaptureException(
        "File [" + source + "] was not copied to [" + target + "]",
        CaptureException.LOCAL_FILE);
    }
  }

  /** Instructs the server to delete the file.
   */
 private void deleteRemoteFile(ResultChunk task) throws CaptureException {
    try {
      String remoteFile = FileUtil.withExtension(task.fileName, ".zip");

      if (isOffline()) {
        // Offline deletes ignore the result, and remote deletes that fail are tolerated unless
        // mustExist is set.
        new File(offlinePath + task.fileName).delete();
      } else {
        ftp.deleteFile(remoteFile.toLowerCase());
      }
      scheduleNext();
    } catch (IPWorksException fup) {
      if (task.mustExist) {
        throw new CaptureException(
          "Unable to delete file [" +
          task.fileName +
          "] from online account.",
             CaptureException.DELETE_FAILED);
      } else {
        scheduleNext();
      }
    }
  }

  /** Queues deletion of the files which are past the account's expiration.
   */
 private void deleteExpiredAttachments(ResultChunk task)
    throws CaptureException {
    if (accountRecord==null) {
      throw new CaptureException("Unable to delete expired attachments.  "+
                                  "Account preferences were not downloaded first.",
                                  CaptureException.NO_PREFERENCES);
    }

    // Find the listed files older than the expiration.
    int           purgeTime  = accountRecord.getUnusedFileExpiration();
    // The expiration comes from the account file, so an account task must have run earlier in the
    // list.
    LessonFile[] purgeFiles = fileIndex.filesOlderThan(purgeTime);

    for (int i = 0; i<purgeFiles.length; i++) {
      String fileName = purgeFiles[i].getName();
      // Deletes are appended to the end of the list, so they run after every task already queued.
      addTask(ResultChunk.createDelete(fileName,
                                       true,
                                       "Deleting expired recordings and graphs from account. "  +
                                       "File:" + fileName));
      totalProgress.setMaximum(totalProgress.getMaximum()+1);
    }

    scheduleNext();
  }

  /** Checks that the file is listed, remotely or locally.
   */
 private void checkFileExists(ResultChunk task)
    throws CaptureException {
    // A task with no local file checks the remote listing by file name. Otherwise it checks the
    // download state of the local file's name.
    boolean remoteCheck = task.localFile==null;
    String  checkName   = task.fileName;
    boolean fileExists  = false;

    if (!remoteCheck) {
      checkName = new File(task.localFile).getName();
    }

    LessonFile fileCheck = fileIndex.findByName(checkName);

    if (fileCheck==null) {
      fileExists = false;
    } else {
      if (remoteCheck) {
        fileExists = fileCheck.isRemote();
      } else {
        fileExists = fileCheck.isDownloaded();
      }
    }

    // A status of 1 marks the file as found.
    if (fileExists) {
      task.status = 1;
    }

    if (!fileExists && task.mustExist) {
      // When the file must exist, the task's argument is used as the error message.
      throw new CaptureException(task.argument, CaptureException.FILE_NOT_FOUND);
    }
    processNext();

  }

  /** Unzip a custom lesson bundle and put the files in the course catalog.
   *  @param task The task data details.
   */
  private void extractCustomLessons(ResultChunk task) throws CaptureException {
    // The local path of the task references the compressed bundle.
    File bunch = new File(task.localFile);

    // A zero-length bundle, which is also what length() reports for a missing file, is skipped
    // without error.
    if (bunch.length()==0) {
      return;
    }

    // Decompress bundle from online.
    try {
      File lessonFolder = new File("Lessons/Custom Lessons");
      lessonFolder.mkdirs();

      Zip localZip = new Zip();
      localZip.setArchiveFile(task.localFile);
      // Each archive is checked against the folder it is about to be extracted to: the bundle
      // against temp, and each nested .lnz against the lesson folder.
      checkEntryNames(localZip, localPath+"temp/");
      localZip.setExtractToPath(localPath+"temp/");
      localZip.extractAll();

      // Expand individual lessons also contained in the bundle.
      File[] lessonList = new File(localPath+"temp/").listFiles();
      localZip.setExtractToPath("Lessons/Custom Lessons");

      for (int i=0;i<lessonList.length;i++) {
        if (lessonList[i].getName().endsWith(".lnz")) {
          localZip.setArchiveFile(lessonList[i].getPath());
          checkEntryNames(localZip, "Lessons/Custom Lessons");
          localZip.setExtractToPath("Lessons/Custom Lessons");
          localZip.extractAll();
        }
      }
    } catch (IPWorksZipException zipx) {
      throw new CaptureException("Unable to unzip custom lesson package.",
                                  CaptureException.UNZIP_FAILED);
    }
  }

  /** Determines what method to use to perform the requested task.
   */
  private void runTask(ResultChunk task)
    throws CaptureException {
    // After a cancel, each remaining task is only popped and skipped, so the list drains quickly
    // to the cancelled disconnect.
    if (userCanceled) {
      processNext();
      return;
    }

    log(2, ">>> Starting Task: "+task.description);
    nowTask = task;
    // A resume task starts nothing and never calls scheduleNext, so the list stays paused until
    // resumeIfNeeded is called.
    if (nowTask.type==ResultChunk.TYPE_RESUME) {
      needsResume = true;
    }
    setStatus(nowTask.description);
    fireTaskStart(nowTask);

    if (nowTask.type==ResultChunk.TYPE_LIST_SCHOOL) {

      // Network Actions.
      listSchoolAccount(nowTask);
    } else if (nowTask.type==ResultChunk.TYPE_LIST_HEADQUARTERS) {
      listHeadquarters(nowTask);
    } else if (nowTask.type==ResultChunk.TYPE_UPLOAD) {
      uploadTask(nowTask);
    } else if (nowTask.type == ResultChunk.TYPE_DOWNLOAD |
               nowTask.type == ResultChunk.TYPE_ROSTER |
               nowTask.type == ResultChunk.TYPE_BLOCK_LIST |
               nowTask.type == ResultChunk.TYPE_CUSTOM_LESSONS |
               nowTask.type == ResultChunk.TYPE_ACCOUNT) {
      downloadTask(nowTask);
    } else if (nowTask.type==ResultChunk.TYPE_STUDENT_RECORD) {
      downloadStudentRecord(nowTask);
    } else if(nowTask.type == ResultChunk.TYPE_ATTENDANCE ) {
      downloadAttendance(nowTask);
    } else if(nowTask.type == ResultChunk.TYPE_STUDENT_LOGS ) {
      downloadStudentLogs();
    } else if(nowTask.type == ResultChunk.TYPE_RENAME ) { // Local Actions
      renameLocalFile(nowTask);
    } else if(nowTask.type == ResultChunk.TYPE_COPY ) {
      copyLocalFile(nowTask);
    } else if(nowTask.type==ResultChunk.TYPE_DELETE) {  // Server Actions
      deleteRemoteFile(nowTask);
    } else if(nowTask.type==ResultChunk.TYPE_DELETE_EXPIRED) {
      deleteExpiredAttachments(nowTask);
    } else if(nowTask.type == ResultChunk.TYPE_CHECK_EXISTS ) { // Network Checking Actions.
      checkFileExists(nowTask);
    } else if(nowTask.type == ResultChunk.TYPE_RESUME ) {
      // Do nothing; the task list waits for resumeIfNeeded.
    }
  }

  /** Prepares the monitor to run through the task list and take
   *  the respective actions.
   */
  private void beginRun() {
    startButton.setText( "Cancel" );
    summary.setText("Progress");
    totalProgress.setVisible(true);
    stepProgress.setVisible(true);
    fireStart();
    // Cleared before the first task is scheduled so a cancel from an earlier run does not carry
    // over.
    userCanceled = false;
    nowTask    = null;
    // The repaint timer copies the progress fields to the bars every 100 ms until showFinished
    // stops it. Task code only sets fields.
    repaintTimer.setRepeats(true);
    repaintTimer.start();
    scheduleNext();
  }

  /** Marks the task list as cancelled by the user.
   */
  private void requestCancel() {
    startButton.setEnabled(false);
    userCanceled = true;
    setStatus("Preparing to disconnect....");
  }

  /** Handles specialized work after the completion of a given task.
   *  @param task The task which is now complete.
   */
  private void postProcess(ResultChunk task)
    throws CaptureException {
    if (task==null) {
      return;
    }

    if (userCanceled) {
      return;
    }

    // Only real online downloads are unzipped. Skipped tasks and offline copies are used as they
    // are.
    if (task.direction==ResultChunk.DIRECTION_DOWNLOAD && task.status==ResultChunk.STATUS_TRANSFERRED &&
        !isOffline()) {
      try {
        unzipFile(
          new File(task.localFile).getName(),
          task.localFile);
      } catch (Exception ioxx) {
        // If the unzip fails on an optional file, the task is reported done and the checks below
        // are skipped for it.
        if (task.mustExist) {
          throw new CaptureException(
            "Unable to unzip file. ("+task.localFile+')',
            CaptureException.UNZIP_FAILED);
        } else {
          fireTaskDone(task);
          return;
        }
      }
    }

    if (task.type==ResultChunk.TYPE_ROSTER) {
      try {
        log(1, "... Reading Student Roster");
        roster.load(task.localFile);
      } catch (Exception ex) {
        throw new CaptureException(
          "Unable to read roster file.",
          CaptureException.ROSTER_UNREADABLE);
      }
    }

    if (task.type==ResultChunk.TYPE_STUDENT_RECORD) {
      log(1, "... Creating Top 10 Lists");
      topTen.loadFromAssignment(roster,task.localFile);
    }

    if (task.type==ResultChunk.TYPE_CUSTOM_LESSONS) {
      log(1, "... Extracting custom lessons from package");
      extractCustomLessons(task);
    }

    if (task.type==ResultChunk.TYPE_BLOCK_LIST) {
      vetoList = new BlockList(task.localFile);

      // The block check is skipped when no serial number is configured.
      if (serialNumber != null &&
          vetoList.isBlocked(serialNumber)) {
        throw new CaptureException(
          "Access to this account has been denied. (SN:"+serialNumber+")\n"+
          vetoList.getBlockMessage(serialNumber),
          CaptureException.ACCESS_DENIED);
      }
    }

    if (task.type==ResultChunk.TYPE_ACCOUNT
    ) {
      accountRecord =  new AccountInfo(task.localFile);

      // Check for expired.
      if (accountRecord.isExpired() |
          accountRecord.isAccountExpired()) {

        throw new CaptureException(
          "This online account has expired.",
          CaptureException.ACCOUNT_EXPIRED);
      }

      // Check for denied access.
      else if (!accountRecord.isGood()) {
        throw new CaptureException(
          "Access to this account has been denied.\n" +
          accountRecord.getOperatorMessage(),
          CaptureException.ACCESS_DENIED);
      }

      // Check the serial number and computer ID registrations.
      if (enforceLicense &&
          !accountRecord.matchesSerial(serialNumber)) {
        throw new CaptureException(
          "This serial sumber ["+serialNumber+"] is not " +
          "registered with this account.",
          CaptureException.ACCESS_DENIED);
      }
      if (enforceLicense &&
          !accountRecord.isCidValid(macAddr)) {
        throw new CaptureException(
          "This Computer ID ["+macAddr+"] is "+
          "not registered with this account.",
          CaptureException.COMPUTER_NOT_REGISTERED);
      }
    }

    // Remove the local download if it was for directory update only.
    if (task.type==ResultChunk.TYPE_ATTENDANCE && fileRecord!=null &&
        fileRecord.isDownloaded() && !fileRecord.isRemote()) {
      new File(task.localFile).delete();
    }

    fireTaskDone(task);
  }

  /** After a short delay, proceed with next task.
   */
  private void scheduleNext() {

    // Each step starts from a one-shot Swing timer about one second later, not by a direct call.
    // processNext therefore runs on the event thread after the current FTP callback or task method
    // has returned.
    Timer timeout = new Timer(1000,
      new StopListener(this));
    timeout.setRepeats(false);
    timeout.start();
  }

  /** Processes the current task and continues to the next.
   */
  void processNext() {

    try {
      // The previous task is finished here (unzip, roster load, account checks) before the next
      // one starts. A CaptureException from it ends the run through disconnect below.
      postProcess(nowTask);

      // An empty list with a cancel pending ends as a failure. Otherwise the normal log-off path
      // runs.
      if (tasks.isEmpty()) {
        if (userCanceled) {
          disconnect(false,
                     new CaptureException("Cancelled by user...", 0));
        } else {
          scheduleLogoff();
        }
      } else {
        // The connection is opened lazily before the first task. In offline mode isConnected is
        // always true, so connectFtp is never reached.
        if (!isConnected()) {
          connectFtp();
        }
        advanceStep();
        // Tasks run in list order, taking from the front. addTaskFirst therefore makes a task the
        // very next one to run.
        ResultChunk curTask = getTask(0);
        tasks.remove(0);
        runTask(curTask);
      }
    } catch (CaptureException fup) {
      disconnect(false, fup);
    }
  }

  /** Returns the sequence identifier set by resetTasks.
   */
  public long getTaskSequence() {
    return taskSequence;
  }

  /** Adds a task to the task list.
   * @param task The task.
   * @return The task ID.
   */
  public long addTask(ResultChunk task) {
    tasks.add(task);
    totalSteps++;
    return task.id;
  }

  /** Adds a task to the task list as the first entry.
   *  @param task The task.
   *  @return The task ID.
   */
  private long addTaskFirst(ResultChunk task) {
    tasks.add(0, task);
    totalSteps++;
    return task.id;
  }

  /** Cancels the current task list by removing all entries.
   */
  public void resetTasks(long sequenceId) {
    // The sequence ID only tags the new list for callers and is not checked anywhere here.
    tasks.removeAllElements();
    taskSequence = sequenceId;
  }

  /** Shows the dialog in its idle state.
   */
  public void display() {
    if (firstShow) {
      WindowUtils.centerOver(owner, this);
    }

    firstShow = false;
    showIdleState();

    // In offline mode the run starts by itself about a second after showing, since the Start
    // button is hidden.
    if (isOffline()) {
      javax.swing.Timer offlineCheck = new Timer(1000, new ClickListener(this));
      offlineCheck.setRepeats(false);
      offlineCheck.start();
    }

    setVisible(true);
  }

  /** Resumes the task list if a resume task paused it.
   */
  public void resumeIfNeeded() {
    if (needsResume) {
      needsResume = false;
      scheduleNext();
    }
  }

  /** Clears the roster.
   */
  public void clearRoster() {
    roster.clear();
  }

  /** Clears the roster, deletes the local roster file and reloads the
   *  file listing.
   */
  public void clearAll() {
    clearRoster();
    new File(localPath+"students.lst").delete();
    fileIndex.reload();
  }

  /** Seeks a profile record in the list of students.
   *  @param loginId The student's login ID.
   */
  public StoredProfile findStudent(String loginId) {

    // An empty roster is loaded from students.lst on demand. If it cannot be read, the lookup
    // returns null, which resolveStudentId reports as STUDENT_NOT_FOUND.
    if (roster.count()==0) {
      try {
        roster = new Roster(localPath+"students.lst");
      } catch (Exception rex) {
        return null;
      }
    }
    return roster.find(loginId);
  }

  /** Returns the student ID number for a given lesson key.
   *  @param lessonKey The student's login ID, optionally followed by a period and the password.
   */
  public long resolveStudentId(String lessonKey) {
    try {

      // Parse the key entered by the student.
      String loginId = null;
      String password = null;
      // "jsmith.abc" gives login "jsmith" and password "abc". A key with no period gives a null
      // password, which is passed to checkPassword as is. Only the first period splits the key.
      int         period  = lessonKey.indexOf('.');

      if (period==-1) {
        loginId = lessonKey;
      } else {
        loginId  = lessonKey.substring(0,period);
        password = lessonKey.substring(period+1);
      }

      StoredProfile  student = findStudent(loginId);

      if (student==null) {
        throw new CaptureException(
          "A student with the ID ["+loginId+"] was not found in the class roster.",
          CaptureException.STUDENT_NOT_FOUND);
      }

      if (!student.checkPassword(password)) {
        throw new CaptureException(
          "The password for "+student.getName()+" is not correct.\n"+
          "Contact your instructor for the correct password.",
          CaptureException.WRONG_PASSWORD);
      }

      return student.id;
    } catch (Throwable thrown) {
      // The CaptureException raised above leaves this method undeclared. Callers in the task flow
      // declare CaptureException and still catch it.
      throw rethrowUnchecked(thrown);
    }
  }

  /** Returns the current table of Top 10 lists.
   *  @return The list.
   */
  public Top10Registry getTopTenLists() {
    return topTen;
  }

  /** Returns true if the offline mirror folder is configured and exists.
   */
  public boolean isOfflineMirrorReady() {
    if (offlinePath==null) {
      return false; // Not configured.
    }
    if (!new File(offlinePath).exists()) {
      return false;
    }
    return true;
  }

  /** Switches the offline mode, which works against the local mirror folder.
   * @param yesNo The flag which switches on/off local server simulation mode.
   * @return False if the offline mirror is not available.
   */
  public boolean setOffline(boolean yesNo){
    if (!isOfflineMirrorReady()) {
      return false;
    }
    // Re-selecting the current mode keeps the file index. Only a real switch rebuilds it.
    if (offline==yesNo){
      return true; // Same setting is acceptable.
    }
    offline = yesNo;
    clearFileIndex();
    return true;
  }

  /** Returns true if working in the offline mode.
   *  @return The flag which switches on/off local server simulation mode.
   */
  public boolean isOffline(){
    return offline;
  }

  /** Returns true if the internet connection is being used or the
   *  offline mode is on.
   *  @return The current connection state.
   */
  public boolean isConnected(){
    // Offline mode always counts as connected, so cancel and close handling behave as if a session
    // were open.
    if (isOffline()) return true;
    return ftp.isConnected();
  }

  /** Returns the local path for lesson storage.
   *  @return The base path.
   */
  public String getLocalPath() {
    return localPath;
  }

  /** Sets the log verbosity to indicate what type of debugging should be done.
   *  @param level The level of verbosity.
   */
  public void setLogLevel(int level) {
    debugLevel = level;
  }

  /** Sets whether or not installation serial number checking is enforced
   *  or not.
   *  @param checkSn The new setting.
   */
  public void setLicenseCheck(boolean checkSn) {
    enforceLicense = checkSn;
  }

  /** Returns true if the initial directory list is built.
   */
  public boolean isDirectoryListed() {
    return rootListed;
  }

  /** Passes a downloaded file entry to the file index.
   *  @param fileName The file name.
   *  @param lastStamp The time stamp of the file.
   *  @param size The size of the file.
   */
  public boolean addFileEntry(String fileName, int lastStamp, long size) {
    return fileIndex.hasDownloaded(fileName, lastStamp, size);
  }

  /** Passes a remote file entry to the file index.
   *  @param fileName The file name.
   *  @param lastStamp The time stamp of the file.
   *  @param size The size of the file.
   */
  public boolean updateFileEntry(String fileName, int lastStamp, long size) {
    return fileIndex.hasRemote(fileName, lastStamp, size);
  }

  /** Adds a status listener.
   *  @param listen The new listener to add.
   */
  public synchronized void addListener(MonitorListener listen) {
    listeners.addElement(listen);
  }

  /** Removes a status listener.
   *  @param listen The listener to remove.
   */
  public synchronized void removeListener(MonitorListener listen) {
    if (listen!=null) {
      listeners.removeElement(listen);
    }
  }

  /** Announces to all listeners that work is starting.
   */
  private void fireStart() {
    ErrorEvent evt = new ErrorEvent(this);

    for (int i = 0; i < listeners.size(); i++) {
      ((MonitorListener) listeners.elementAt(i)).onError(evt);
    }
  }

  /** Announces to all listeners this instance is disconnected from the server.
   */
  private void fireDisconnect() {
    ErrorEvent evt = new ErrorEvent(this);

    for (int i = 0; i < listeners.size(); i++) {
      ((MonitorListener) listeners.elementAt(i)).onWarning(evt);
    }
  }

  /** Announces to all listeners a new task has begun execution.
   *  @param task The task being performed.
   */
  private void fireTaskStart(ResultChunk task) {
    ErrorEvent evt = new ErrorEvent(this, task);

    for (int i = 0; i < listeners.size(); i++) {
      ((MonitorListener) listeners.elementAt(i)).onOpened(evt);
    }
  }

  /** Announces to all listeners the prior task has completed execution.
   */
  private void fireTaskDone(ResultChunk task) {
    ErrorEvent evt = new ErrorEvent(this, task);

    for (int i = 0; i < listeners.size(); i++) {
      ((MonitorListener) listeners.elementAt(i)).onClosed(evt);
    }
  }

  /** Announces to all listeners the task data and the exception.
   */
  private void fireTaskError(ResultChunk task, CaptureException failure) {
    ErrorEvent evt = new ErrorEvent(this, task, failure);

    for (int i = 0; i < listeners.size(); i++) {
      ((MonitorListener) listeners.elementAt(i)).onData(evt);
    }
  }

  void onStartClicked(ActionEvent e) {

    // The same button starts, cancels or closes depending on its label and the connection state.
    if (startButton.getText().equalsIgnoreCase( "Start" )) {
      beginRun();
    } else if (isConnected()) {
      requestCancel();
    } else {
      setVisible(false);
    }
  }

  /** Rethrows a checked exception without declaring it.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
