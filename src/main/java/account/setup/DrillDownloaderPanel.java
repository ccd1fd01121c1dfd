/*
 * Runs a card-based wizard that connects to a server, lets the user pick and sign on to an
 * account, lists the account's drill files and installs the chosen ones into the lessons
 * directory. Each step starts a job on the shared job manager, tagged with one of four task ids.
 * DownloadTaskListener matches finished jobs by id and calls the next step, so control passes back
 * and forth between this panel and its listener classes. Installing is a loop driven by the
 * one-shot refreshTimer and selectedDrillIndex. The outcome goes to resultListener. startListening
 * must come before connect, and stopListening is called when the wizard is done.
 */
package account.setup;

import app.drill.DrillFile;
import app.drill.ProductionFile;
import app.drill.TempPackage;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.Border;

import accountpicker.AccountPicker;
import app.PlaybackController;
import app.SkinDecorator;
import app.context.ScriptRunner;
import app.core.AccessEntry;
import app.core.Account;
import app.drill2.FeaturePromptPlugin;
import app.drill2.PluginPaths;
import app.model.AssignmentAction;
import app.model.BusyException;
import app.model.CartListener;
import app.model.ConnectDialogs;
import app.model.FileRecord;
import app.model.FtpJobManager;
import app.signon.SignOnDialog;
import app.widgets.FlashLabel;
import layout.AlignedFlowLayout;
import layout.ColumnLayout;
import ipas.AppConstants;
import ui.beans.LayeredLabel;
import app.util.BlinkingButton;
import app.util.FileUtil;

public class DrillDownloaderPanel extends JPanel 
{
	// ids that tell the jobs started by this panel apart in the task listener
	final long connectTaskId = System.currentTimeMillis ();
	final long openTaskId = System.currentTimeMillis () + 1;
	final long fileInfoTaskId = System.currentTimeMillis () + 2L;
	final long installTaskId = System.currentTimeMillis () + 3L;
    /**
     * Shared job manager. It runs every job started here, supplies the account directory and file
     * index, and delivers events to taskListener.
     */
    private FtpJobManager session;
    private PlaybackController context;

    Frame parentFrame;   
    private PluginPaths pathSettings;
    /**
     * Holds one Assignment per filtered drill file, in the order filterDrillFiles returns them.
     * The indexes used by the download loop and installDrill point into this list.
     */
    private accountpicker.AssignmentList drillList 
        = new accountpicker.AssignmentList ();
    private accountpicker.AssignmentTableModel drillTableController;

    Account selectedAccount;
    private AccessEntry selectedAccountNode;
    /**
     * Index of the drill the download loop is working on. It is -1 before the first step, so the
     * first timer tick moves to index 0.
     */
    int selectedDrillIndex = -1;
    /**
     * Receives the final outcome as one of the commands DrillDownloaderPanel_succeeded,
     * DrillDownloaderPanel_failed or DrillDownloaderPanel_cancelled.
     */
    ActionListener resultListener;
    private Border panelBorder = BorderFactory.createEmptyBorder(20,20,20,20);
    private CardLayout cardLayout = new CardLayout ();
    private JLabel connectLabel = new JLabel ();
    private BorderLayout mainLayout = new BorderLayout ();
    private JPanel headerPanel = new JPanel ();
    private LayeredLabel titleLabel = new LayeredLabel ();
    private JPanel cardPanel = new JPanel ();
    private JPanel connectPanel = new JPanel ();
    private JPanel signOnPanel = new JPanel ();
    private JPanel pickAccountPanel = new JPanel ();
    private AlignedFlowLayout connectFlowLayout = new AlignedFlowLayout ();
    private JButton connectButton = new JButton ();
    private JPanel connectButtonRow = new JPanel ();
    private BorderLayout pickAccountLayout = new BorderLayout ();
    private JPanel progressPanel = new JPanel ();
    private AlignedFlowLayout progressFlowLayout = new AlignedFlowLayout ();
    private JPanel progressInnerPanel = new JPanel ();
    FlashLabel statusLabel = new FlashLabel ();
    private JPanel pickAccountNorthPanel = new JPanel ();
    private JTextArea instructionsArea = new JTextArea ();
    private BorderLayout pickAccountNorthLayout = new BorderLayout ();
    private ColumnLayout signOnLayout = new ColumnLayout ();
    private JPanel signOnInnerPanel = new JPanel ();
    private JPanel statusBar = new JPanel ();
    private BorderLayout statusBarLayout = new BorderLayout ();
    JPanel signOnHost = new JPanel ();
    private AlignedFlowLayout signOnInnerLayout = new AlignedFlowLayout ();
    private JPanel pickDrillPanel = new JPanel ();
    private BorderLayout pickDrillLayout = new BorderLayout ();
    private JScrollPane drillScrollPane = new JScrollPane ();
    private JTable drillTable = new JTable ();
    private JPanel downloadButtonPanel = new JPanel ();
    private BlinkingButton downloadButton = new BlinkingButton ();
    private JPanel pickAnotherPanel = new JPanel ();
    private JButton pickAnotherAccountButton = new JButton ();
    private JButton cancelButton = new JButton ();
    private JPanel connectButtonBox = new JPanel ();
    private AlignedFlowLayout connectButtonBoxLayout = new AlignedFlowLayout ();
    private JPanel footerPanel = new JPanel ();
    private JPanel drillHintPanel = new JPanel ();
    private JLabel drillHintLabel = new JLabel ();
	
    /**
     * Each tick asks for the drill after selectedDrillIndex. The second constructor makes the
     * timer one-shot, so a tick happens only once after each start() call.
     */
    Timer refreshTimer = new Timer (500, new DrillStepListener (this));
	private CartListener taskListener = new DownloadTaskListener (this);

    /**
     * Builds only the widgets. session, context, parentFrame and resultListener stay null until
     * the other constructor sets them. Layout errors are printed, not thrown.
     */
    public DrillDownloaderPanel () 
    {
        try {
            buildLayout ();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Takes the frame, the view and the job manager from the script runner. The drill table model
	 * shares drillList and is given installTaskId and the Download button.
	 */
	public DrillDownloaderPanel (ScriptRunner actionSource, 
		ActionListener completionListener)
	{
		this ();

		parentFrame = actionSource.getFrame ();
		context = actionSource.getView ();
        session = context.getFtpCache ();
        pathSettings = 
            context.getTrackerView().getPaths ();
		resultListener = completionListener;
		refreshTimer.setRepeats (false);

		pickAnotherAccountButton.setVisible (false);
		drillTableController = 
			new accountpicker.AssignmentTableModel (
				installTaskId, drillList, downloadButton);
	}

    /**
     * Creates the five cards of cardPanel under the names pnlConnect, pnlPickAccount, pnlProgress,
     * pnlSignOn and pnlPickDrill. Other methods pass these names to cardLayout.show, so renaming a
     * card means changing every show call that uses it.
     */
    private void buildLayout()
    {
        this.setLayout (mainLayout);

        titleLabel.setFont (new Font("Dialog", Font.PLAIN, 24));
        titleLabel.setText ("Online 3D Drills & Productions");

        cardPanel.setLayout (cardLayout);

        connectPanel.setLayout (connectFlowLayout);
 
        connectButton.setFont (new Font("Dialog", Font.BOLD, 12));
        connectButton.setForeground ( Color.red );
        connectButton.setPreferredSize (new Dimension(120, 25));
        connectButton.setFocusPainted ( false );
        connectButton.setText ("  Connect  ");
        connectButton.addActionListener
            (new ConnectButtonListener (this));

        connectFlowLayout.setAlignment (1);
        headerPanel.setOpaque (false);
        this.setOpaque (false);
        cardPanel.setOpaque (false);
        signOnPanel.setLayout (signOnLayout);
        connectLabel.setFont (new Font ("Dialog", Font.BOLD, 12));
        connectLabel.setHorizontalAlignment (SwingConstants.CENTER);
        connectLabel.setText
            ("Click \"Connect\" to connect to the internet.");
        pickAccountPanel.setLayout (pickAccountLayout);
        signOnPanel.setOpaque (false);
        connectPanel.setOpaque (false);
        connectButtonRow.setOpaque (false);
        pickAccountPanel.setBorder(panelBorder);
        pickAccountPanel.setOpaque (false);
        progressPanel.setLayout (progressFlowLayout);
        progressFlowLayout.setAlignment (1);
        progressPanel.setOpaque (false);
        statusLabel.setBackground (new Color (232, 232, 232));
        statusLabel.setFont (new Font("Dialog", Font.BOLD, 12));
        statusLabel.setForeground ( Color.red );
        statusLabel.setHorizontalAlignment (SwingConstants.CENTER);
        statusLabel.setText ("");
        instructionsArea.setFont (new Font("Dialog", Font.BOLD, 12));
        instructionsArea.setOpaque (false);
        instructionsArea.setEditable (false);
        instructionsArea.setMargin (new Insets(5, 5, 5, 5));
        instructionsArea.setText 
            ("Click on an account you want to access and click \"Open\".  " +
             "You can also modify the list of accounts using \"Add Account\" " +
             "and \"Remove Account.\"");
        instructionsArea.setLineWrap (true);
        instructionsArea.setWrapStyleWord (true);
        pickAccountNorthPanel.setLayout (pickAccountNorthLayout);
        pickAccountNorthPanel.setOpaque (false);
        signOnLayout.setAlignment (1);
        statusBar.setBorder (BorderFactory.createRaisedBevelBorder());
        statusBar.setPreferredSize (new Dimension (400, 37));
        statusBar.setLayout (statusBarLayout);
        progressInnerPanel.setOpaque (false);
        signOnInnerPanel.setLayout (signOnInnerLayout);
        signOnInnerLayout.setAlignment (1);
        signOnHost.setBorder (null);
        signOnHost.setOpaque (false);
        signOnInnerPanel.setOpaque (false);
        pickDrillPanel.setLayout (pickDrillLayout);
        downloadButton.setFont (new Font("Dialog", Font.BOLD, 12));
        downloadButton.setForeground ( Color.red );
        downloadButton.setPreferredSize (new Dimension(100, 25));
        downloadButton.setText ("Download");
        downloadButton.addActionListener 
            (new DownloadButtonListener (this));

        pickAnotherAccountButton.setFont 
            (new Font("Dialog", Font.BOLD, 12));
        pickAnotherAccountButton.setText 
            ("Click Here To Pick Another Account");
        pickAnotherAccountButton.addActionListener 
            (new PickAnotherAccountListener (this));
        pickAnotherPanel.setOpaque (false);
        pickDrillPanel.setOpaque (false);
        drillScrollPane.setOpaque (false);
        downloadButtonPanel.setOpaque (false);
        drillTable.setOpaque (false);
        cancelButton.setFont (new Font("Dialog", Font.BOLD, 12));
        cancelButton.setPreferredSize (new Dimension(100, 25));
        cancelButton.setFocusPainted ( false );
        cancelButton.setText ("Cancel");
        cancelButton.addActionListener (new CancelButtonListener (this));
        connectButtonBox.setLayout (connectButtonBoxLayout);
        connectButtonBox.setBorder (BorderFactory.createRaisedBevelBorder());
        connectButtonBox.setOpaque (true);
        footerPanel.setOpaque (false);
        drillHintLabel.setFont (new Font("Dialog", Font.BOLD, 12));
        drillHintLabel.setText 
            ("Click in the check box to the right of the drills you want" +
             " to download, then click Download.");
        drillHintPanel.setOpaque (false);
        connectPanel.add (connectLabel);
        connectPanel.add (connectButtonRow);
        connectButtonRow.add (connectButtonBox);
        connectButtonBox.add (connectButton);
        headerPanel.add (titleLabel);
        this.add (cardPanel, BorderLayout.CENTER);
        cardPanel.add (connectPanel, "pnlConnect");
        cardPanel.add (pickAccountPanel, "pnlPickAccount");
        pickAccountPanel.add (pickAccountNorthPanel, BorderLayout.NORTH);
        cardPanel.add (progressPanel, "pnlProgress");
        progressPanel.add (progressInnerPanel);
        progressPanel.add (pickAnotherPanel);
        pickAnotherPanel.add (pickAnotherAccountButton);
        progressInnerPanel.add (statusBar);
        pickAccountNorthPanel.add (instructionsArea, BorderLayout.CENTER);
        cardPanel.add (signOnPanel, "pnlSignOn");
        signOnPanel.add (signOnInnerPanel);
        signOnInnerPanel.add (signOnHost);
        statusBar.add (statusLabel, BorderLayout.CENTER);
        pickDrillPanel.add (drillScrollPane, BorderLayout.CENTER);
        drillScrollPane.getViewport().add (drillTable);
        pickDrillPanel.add (downloadButtonPanel, BorderLayout.SOUTH);
        downloadButtonPanel.add (downloadButton);
        pickDrillPanel.add (drillHintPanel, BorderLayout.NORTH);
        drillHintPanel.add (drillHintLabel);
        cardPanel.add (pickDrillPanel, "pnlPickDrill");
        this.add (headerPanel, BorderLayout.NORTH);
        this.add (footerPanel, BorderLayout.SOUTH);
        footerPanel.add (cancelButton, null);
    }

	/**
	 * Runs after the connect job finishes. A new picker is built on each call, and its content is
	 * placed in the center of the account card. Its callback carries the chosen account on to
	 * openAccount.
	 */
	final void showAccountPicker ()
	{
	    AccountPicker picker = new AccountPicker 
			(parentFrame, session);
		picker.setCallback (new AccountPickerListener (this, picker));
	
		pickAccountPanel.add (picker.getContentPanel(), BorderLayout.CENTER);

		cardLayout.show (cardPanel, "pnlPickAccount");
	}

	/**
	 * Shows the progress card and runs one job under openTaskId: it opens selectedAccount, then
	 * fetches a size header. When that job finishes, the task listener calls showSignOn. If the
	 * job manager throws BusyException, the exception is only printed and the progress card stays
	 * shown.
	 */
	final void openAccount ()
	{
	    try {
			cardLayout.show (cardPanel, "pnlProgress");
	
	        AssignmentAction job = new 
				AssignmentAction (openTaskId, session);
			job.addTask 
				(ConnectDialogs.createForAccount (
					session, selectedAccount, false, true, 
					"Opening 3D Online Account: " +
					selectedAccount.getKeySuffix ()));
			job.addTask (ConnectDialogs.createSizeHeader (session));
			job.execute ();
	    }
	    catch (BusyException e) {
	        e.printStackTrace();
	    }
	}

	/**
	 * Embeds the sign-on dialog's content in signOnHost. SignOnListener removes it again when the
	 * dialog reports a result.
	 */
	final void showSignOn () 
	{
	    SignOnDialog signOnDialog = new 
			SignOnDialog (parentFrame, session, selectedAccount);
	    signOnDialog.setActionListener 
			(new SignOnListener (this, signOnDialog));
	    JPanel signOnPanel = signOnDialog.getContentPanel();
	    signOnPanel.setBorder (BorderFactory.createRaisedBevelBorder());
	    signOnHost.add (signOnPanel);
	    cardLayout.show (cardPanel, "pnlSignOn");
	}

	/**
	 * Keeps only files whose names, after a trailing .sem is removed, end in .3dj, .3dz or .prod.
	 * For example, a name ending .3dz.sem is checked as .3dz, while notes.txt is dropped. The
	 * result keeps the order of the file index.
	 */
	private FileRecord[] filterDrillFiles ()
	{
		Vector temp = new Vector ();
		FileRecord[] files = 
			session.getFileIndex ().filter 
				(selectedAccountNode, true, true);

		for (int i = 0; i < files.length; i++) {
			String fileName = 
				FileUtil.stripSuffix (files[i].getFileName (), 
					".sem");	        
			if (FileUtil.hasExtension (fileName, ".3dj") |
					FileUtil.hasExtension (fileName, ".3dz") |
					FileUtil.hasExtension (fileName, ".prod")) {
				temp.add (files[i]);
			}
		}

		FileRecord[] result = new FileRecord[temp.size ()];
		temp.copyInto (result);

		return result;
	}

	/**
	 * Remembers the signed-on account entry, then runs one job under fileInfoTaskId with one task
	 * per drill file to fetch that file's information. With 3 files, the task labels read 1 of 3,
	 * 2 of 3 and 3 of 3. When the job finishes, the task listener calls showDrillList.
	 */
	void loadAccountFiles (AccessEntry account)
	{
	    try {
			selectedAccountNode = account;
	        cardLayout.show (cardPanel, "pnlProgress");
	
	        AssignmentAction job = new 
	            AssignmentAction (fileInfoTaskId, session);			
			
			FileRecord[] files = filterDrillFiles ();
	        for (int i = 0; i < files.length; i++) {
				job.addTask (ConnectDialogs.createForRecord (session, 
					files[i], true, 
					"Downloading file information " + 
					(i + 1) + " of " + files.length + "..."));
	        }
	
	        job.execute ();
	    }
	    catch (BusyException e) {
	        e.printStackTrace();
	    }
	}

	/**
	 * Rebuilds drillList from a fresh filter so that its indexes match the table rows. With no
	 * rows, the panel stays on the progress card with a message and the button for picking another
	 * account. Otherwise, the drill card opens with Download disabled.
	 */
	final void showDrillList ()
	{
		FileRecord[] files = filterDrillFiles ();
		drillList.removeAllElements ();
	
	    for (int i = 0; i < files.length; i++) {
			drillList.add (new accountpicker.Assignment 
				(installTaskId, files[i].getLocalFile (), session));
	    }
	
	    updateDrillAvailability ();
	    drillTableController.bindTable 
			(parentFrame, drillTable, session, selectedAccountNode,
				selectedAccount.getKeySuffix (), true);
	    drillTableController.setShowVersions (false);
		drillTable.setColumnSelectionAllowed (false);
	
	    if (drillTableController.getRowCount () == 0) {
			statusLabel.flash 
				("There are currently no files in this account for your access.");
			pickAnotherAccountButton.setVisible (true);
			cardLayout.show (cardPanel, "pnlProgress");
		}
		else {
			downloadButton.setEnabled (false);
			cardLayout.show (cardPanel, "pnlPickDrill");
		}
	}

	/**
	 * Installs the drill at the given index from the account directory, with the method chosen by
	 * extension: .3dj as a plain drill, .3dz as an archive, .prod as a product bundle. A drill
	 * without STATE_GRADED status, or with any other extension, is left uninstalled and no error
	 * is raised.
	 */
	void installDrill (int drillIndex) throws Exception
	{
		accountpicker.Assignment drill = 
			drillList.getAssignment (drillIndex);
		if (!drill.hasStatus (accountpicker.Assignment.STATE_GRADED))
			return;

	    String fileName = 
			drill.assignmentInfo.getOriginalName ();
	    // Paths are joined by plain concatenation, so this directory value has to end with a
	    // separator for the file name to land inside it.
	    String dataRoot = session.getAccountDirectory ();

		if (FileUtil.hasExtension (fileName, ".3dj")) {
			installDrillFile (dataRoot + fileName);
		}
		else if (FileUtil.hasExtension (fileName, ".3dz")) {
			installArchive (dataRoot + fileName);
	    }
	    else if (FileUtil.hasExtension (fileName, ".prod")) {
	        installProductBundle (dataRoot + fileName);
	    }
	}

	/**
	 * One step of the download loop. An index past the end (for example 3 in a 3-drill list) ends
	 * the loop with a success dialog and the succeeded outcome. Otherwise, the method records the
	 * index and runs that drill's own action. Each Assignment was built with installTaskId, which
	 * the task listener matches in order to install the drill and restart the timer.
	 */
	void downloadDrillAt (int drillIndex)
	{
		if (drillIndex >= drillList.size ()) {
			JOptionPane.showMessageDialog (
				parentFrame, "The selected Fieldstep Drills have been "
				+ "\nsuccessfully installed for use with the "
				+ "\n" + AppConstants.PRODUCT_NAME
				, "3D Online Manager", 
				JOptionPane.INFORMATION_MESSAGE);
			resultListener.actionPerformed (new ActionEvent (this, 0, 
				"DrillDownloaderPanel_succeeded"));
		}
		else {
			try {
				selectedDrillIndex = drillIndex;
				drillList.getAssignment (selectedDrillIndex).action.execute ();
			}
			catch (BusyException le) {
				le.printStackTrace ();
			}
		}
	}

	/**
	 * Builds the lesson folder name from "+", the current account's key prefix, ".", the sanitized
	 * "display name - " part for a titled drill, and then the file's base name. An untitled drill
	 * gets only the prefix and the base name.
	 */
	private String buildFolderName (DrillFile drill, String fileName)
	{
		String folderName = "";
		if (!drill.isUntitled ()) {
			folderName = drill.getDisplayName () + " - ";
		}
		return "+"
	        + session.getCurrentAccount ().getKeyPrefix () 
	        + '.' + FileUtil.sanitizeName (folderName)
	        + FileUtil.baseName (fileName);
	}

	/**
	 * Uses the same "+prefix." scheme for a product bundle, followed by its sanitized title and no
	 * file name.
	 */
	private String buildProductFolderName (ProductionFile bundle)
	{
		String name = bundle.getTitle ();
		return "+" 
	        + session.getCurrentAccount ().getKeyPrefix () 
	        + '.' + FileUtil.sanitizeName (name);
	}

    /**
     * Copies the drill into its own folder under the lessons directory as drill.3dj, next to a
     * copy of the template file named viewer.scp. The drill is opened first because its title goes
     * into the folder name.
     */
    private void installDrillFile (String path)
    {
        DrillFile drill = new DrillFile (FeaturePromptPlugin.defaultSettings (context));
        drill.openFile (path);

		String lessonsDir = pathSettings.getLessonsDir ();
		String dataFile = pathSettings.getTemplateFile ();

        String drillName = buildFolderName (drill, path);
        String targetFolder = lessonsDir + drillName + '/';
        new File (targetFolder).mkdirs ();

        FileUtil.copyFile 
            (path, targetFolder + "drill.3dj");
        FileUtil.copyFile
            (dataFile, targetFolder + "viewer.scp");
    }

    /**
     * Opens the archive into the temp directory through TempPackage. It installs the archive's
     * main object as drill.3dj plus viewer.scp, like a plain drill, then copies every other
     * archive entry alongside. Entries ending .3dj are skipped because the drill is already copied
     * under its fixed name.
     */
    private void installArchive (String archivePath)
    {
        TempPackage pkg = new TempPackage (archivePath, 
                    context.getPathResolver ().getTempDir ());

	    String data = pkg.getObjectPath ();

		String dataFile = pathSettings.getTemplateFile ();

        DrillFile drill = new DrillFile (FeaturePromptPlugin.defaultSettings (context));
        drill.openFile (pkg.getObjectPath ());

        String drillName = buildFolderName (drill, archivePath);
        String targetFolder = pathSettings.getLessonsDir () + drillName + '/';
        new File (targetFolder).mkdirs ();

		FileUtil.copyFile (data, targetFolder + "drill.3dj");
		FileUtil.copyFile (dataFile, targetFolder + "viewer.scp");

        String[] arcPaths = pkg.listFilePaths ();
		for (int i = 0; i < arcPaths.length; i++) {
			if (!FileUtil.hasExtension (arcPaths[i], ".3dj")) {
				FileUtil.copyFile 
					(arcPaths[i], targetFolder 
					+ FileUtil.getFileName (arcPaths[i]));
			}
		}
    }

    /**
     * Produces the bundle, reporting progress on the status label, and copies its contents into
     * the product folder, leaving out .3dz archives. Each packaged drill then goes into a
     * subfolder named after its first object file. Exceptions propagate to the task listener,
     * which shows them and stops the loop.
     */
    private void installProductBundle (String bundlePath) throws Exception
    {
        ProductionFile prod = new ProductionFile (bundlePath,
                context.getPathResolver ().getTempDir());
        prod.produce (statusLabel, true);
		String targetFolder = pathSettings.getLessonsDir () + 
			buildProductFolderName (prod) + '/';

        new File (targetFolder).mkdirs ();
		String assets = prod.getContentsDir ();
		String[] assetNames = FileUtil.listFileNames (assets);
		for (int i = 0; i < assetNames.length; i++) {
			if (!FileUtil.hasExtension (assetNames[i], ".3dz")) {
				FileUtil.copyFile 
					(assets + assetNames[i], targetFolder + assetNames[i]);
			}
		}

		TempPackage[] drills = prod.getDrillFiles ();
		for (int i = 0; i < drills.length; i++) {
			String[] filePaths = drills[i].listFilePaths ();
			String[] fileNames = drills[i].listFiles ();
			String drillFolder = targetFolder + drills[i].getFirstObjectFile () + '/';
			// A drill folder name that resolves outside the product folder, such as one containing
			// "..", causes that whole drill to be skipped.
			if (!isWithinFolder (targetFolder, drillFolder)) {
				continue;
			}
			new File (drillFolder).mkdirs ();
			// filePaths and fileNames are read in parallel by index. A destination that resolves
			// outside the drill folder is not copied.
			for (int j = 0; j < filePaths.length; j++) {
				String destination = drillFolder + fileNames[j];
				if (isWithinFolder (drillFolder, destination)) {
					FileUtil.copyFile (filePaths[j], destination);
				}
			}
		}
    }

    /**
     * Compares canonical paths, so ".." and links are resolved first. The separator check keeps
     * /lessons/ab from counting as inside /lessons/a, while /lessons/a/x does count. A path that
     * cannot be resolved counts as outside.
     */
    private static boolean isWithinFolder (String folder, String path)
    {
        try {
            String basePath = new File (folder).getCanonicalPath ();
            String childPath = new File (path).getCanonicalPath ();
            return childPath.equals (basePath)
                || childPath.startsWith (basePath + File.separator);
        }
        catch (IOException e) {
            return false;
        }
    }

	/**
	 * First job of the wizard. Under connectTaskId, it opens a server session and then fetches the
	 * list header. When the job starts, the status label flashes; when it finishes, the account
	 * picker is shown. startListening must run first, or no events reach the panel.
	 */
	void connect (ActionEvent e)
	{
	    try {
			cardLayout.show (cardPanel, "pnlProgress");
	
	        AssignmentAction job = new 
	            AssignmentAction (connectTaskId, session);
			job.addTask 
				(ConnectDialogs.createSession 
					(session, "Connecting to a Fieldstep server..."));
			job.addTask (ConnectDialogs.createListHeader (session));
			job.execute ();
	    }
	    catch (BusyException le) {
	        le.printStackTrace ();
	    }
	}

	/**
	 * Resets the index to -1 so that the first timer tick, 500 ms later, steps to drill 0.
	 */
	void startDrillLoop (ActionEvent e)
	{
		cardLayout.show (cardPanel, "pnlProgress");
		selectedDrillIndex = -1;

		refreshTimer.start ();
	}
	void cancelDownload (ActionEvent e)
	{
		resultListener.actionPerformed (new ActionEvent (this, 0, 
			"DrillDownloaderPanel_cancelled"));
	}

	/**
	 * Hides the button again and returns to the account card, where the picker is already in
	 * place. Picking an account leads back through openAccount.
	 */
	final void pickAnotherAccount (ActionEvent e) 
	{
	    pickAnotherAccountButton.setVisible (false);
		cardLayout.show (cardPanel, "pnlPickAccount");
	}

	/**
	 * Marks a drill as changed only when a local copy of it is stored (stored version above zero);
	 * otherwise it stays false.
	 */
	private void updateDrillAvailability ()
	{
		for (int i = 0; i < drillList.size (); i++) {
			accountpicker.Assignment drill = 
				drillList.getAssignment (i);
			drill.changed = 
				drill.assignmentInfo.getStoreIndex () > 0L;
		}
	}

	public void applyTitleColor (SkinDecorator decorator)
	{
		titleLabel.setForeground (decorator.stageFontColor);
	}

	/**
	 * Has to run before connect so that job events reach the task listener. It shows the connect
	 * card as the starting step.
	 */
	public synchronized void startListening ()
	{
		session.addTaskListener (taskListener);

		cardLayout.show (cardPanel, "pnlConnect");
	}

	/**
	 * Disconnects the shared session, then detaches the listener so that later job events no
	 * longer drive this panel.
	 */
	public synchronized void stopListening ()
	{
		session.disconnect ();
		session.removeTaskListener (taskListener);
	}

}
