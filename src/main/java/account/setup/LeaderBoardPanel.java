/*
 * Swing panel that shows a drill's leader board and runs the online update that refreshes it. A
 * CardLayout switches between the list card and a progress card of numbered step rows. startUpdate
 * queues connect, open-account, optional score-upload and board-download tasks on the shared
 * FtpJobManager. UpdateJobListener then calls downloadCompetitors and removeOldScores in turn as
 * each job finishes. ProgressBlinker highlights the active step by its index in statusRows.
 * onShown registers the listener and sets performerId, and onHidden disconnects and unregisters
 * it.
 */
package account.setup;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

import app.AppPreferences;
import app.PlaybackController;
import app.SkinDecorator;
import app.context.ScriptRunner;
import app.core.Account;
import app.drill.DrillFile;
import app.drill.Label;
import app.drill2.Drill3DStep;
import app.model.AssignmentAction;
import app.model.CartListener;
import app.model.ConnectDialogs;
import app.model.FtpJobManager;
import app.profile.Profile;
import app.ranking.ResultEntry;
import app.ranking.ResultsTable;
import app.widgets.FlashLabel;
import app.widgets.FlatButton;
import layout.AlignedFlowLayout;
import ipas.AppConstants;
import ui.beans.LayeredLabel;
import app.util.FileUtil;
import app.util.IniFile;

public class LeaderBoardPanel extends JPanel {
	private FtpJobManager jobQueue;
	private PlaybackController settings;
	private AppPreferences accountSettings;
	private ScriptRunner appSession;
	private ResultsTable leaderBoard;
	Frame parentFrame;
	Color textColor;

	private String scoreFileName=null,scoreDirectory=null;
	private String performerId="";
	/**
	 * Job keys that UpdateJobListener compares against finished jobs; they come from this panel's
	 * hash code with offsets 0, 1 and 2, so the three differ from each other.
	 */
	long updateStepKey=hashCode(),cleanupStepKey=hashCode()+1, downloadStepKey=hashCode()+2;
	/**
	 * Task ids returned by addTask in startUpdate, -1 until the first update; sendScoreStepKey is
	 * only reassigned when a score file was prepared.
	 */
	long openAccountStepKey =-1, sendScoreStepKey=-1,downloadBoardsStepKey=-1, endJobStepKey=-1;
	private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT);
	private DrillFile serverInfo;
	private Label castMember;
	/**
	 * guestMode comes from the constructor's localRanking flag and picks whose identity is ranked
	 * and uploaded; guestPerformer disables updating in onShown.
	 */
	private boolean guestMode=false,guestPerformer;
	private int maxEntries;
	
	/**
	 * Rows ProgressBlinker addresses by index: 0 to 5 are the six step labels in order, and 6 is
	 * the update button.
	 */
	JComponent[] statusRows = new JComponent[7];
	ProgressBlinker blinker = new ProgressBlinker(this);
	
	private JLabel outdatedLabel = new JLabel();
	private Border emptyBorder = BorderFactory.createEmptyBorder(5,5,5,5);
	private LayeredLabel connectStep = new LayeredLabel();
	private LayeredLabel openAccountStep = new LayeredLabel();
	private LayeredLabel addScoreStep = new LayeredLabel();
	private LayeredLabel downloadStep = new LayeredLabel();
	private LayeredLabel deleteOldStep = new LayeredLabel();
	private LayeredLabel disconnectStep = new LayeredLabel();
	private LayeredLabel updatingTitle = new LayeredLabel();
	private JPanel listHolder = new JPanel();
	private JScrollPane listScroll = new JScrollPane();
	private BorderLayout listLayout = new BorderLayout();
	private JList leaderBoardList = new JList();
	private JPanel headerPanel = new JPanel();
	private LayeredLabel leaderBoardTitle = new LayeredLabel();
	private AlignedFlowLayout headerLayout = new AlignedFlowLayout();
	private JPanel leaderBoardPanel = new JPanel();
	private BorderLayout leaderBoardLayout = new BorderLayout();
	private CardLayout cardLayout = new CardLayout();
	private JPanel updaterPanel = new JPanel();
	private JPanel statusPanel = new JPanel();
	private FlatButton updateButton = new FlatButton();
	private JPanel stepsPanel = new JPanel();
	private AlignedFlowLayout stepsLayout = new AlignedFlowLayout();
	private JPanel stepsHolder = new JPanel();
	private AlignedFlowLayout updaterLayout = new AlignedFlowLayout();
	private LayeredLabel downloadNotice = new LayeredLabel();
	private JLabel helpLine1 = new JLabel();
	private JPanel buttonRow = new JPanel();
	private AlignedFlowLayout statusLayout = new AlignedFlowLayout();
	private JLabel helpLine2 = new JLabel();
	FlashLabel progressLabel = new FlashLabel();

	
	/**
	 * Added to the job queue in onShown and removed in onHidden.
	 */
	private CartListener jobListener = new UpdateJobListener(this);
	
	/**
	 * Builds the components first, then reads the session's queue, settings and drill data; any
	 * exception is printed and the panel is left partly initialised.
	 */
	public LeaderBoardPanel(ScriptRunner session, Drill3DStep drill, int historyLength, boolean localRanking) {
		try {
			buildComponents();
			appSession = session;
			parentFrame = session.getFrame();
			settings = session.getView();
			jobQueue = settings.getFtpCache();
			accountSettings = session.getView().getSettings();
			castMember = drill.getCastInfo();
			serverInfo = drill.getDrill();
			guestPerformer = drill.isPerformerPicked();
			maxEntries = historyLength;
			guestMode = localRanking;
			leaderBoard = new ResultsTable(settings.getTrackerView().getPaths().getLessonsDir(), settings.getTrackerView().getPaths().getLeadersFile());
			// This order fixes the indices passed to startBlink: 0 connect, 1 open account, 2 send
			// score, 3 download boards, 4 cleanup.
			statusRows[0] = connectStep; statusRows[1] = openAccountStep; statusRows[2] = addScoreStep;
			statusRows[3] = downloadStep; statusRows[4] = deleteOldStep; statusRows[5] = disconnectStep;
			statusRows[6] = updateButton;
			disconnectStep.setVisible(false);	
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void buildComponents() {
		listHolder.setLayout(listLayout);
		listHolder.setBackground(AppConstants.listBackground);
		listHolder.setBorder(BorderFactory.createLoweredBevelBorder());
		listHolder.setOpaque(false);
		listScroll.setOpaque(true);
		leaderBoardList.setBackground(AppConstants.listBackground);
		leaderBoardList.setFont(new Font("Monospaced", 1, 24));
		leaderBoardList.setOpaque(true);
		leaderBoardList.setSelectionMode(0);
		leaderBoardTitle.setFont(new Font("Dialog", Font.BOLD, 20));
		leaderBoardTitle.setAlignment(0);
		leaderBoardTitle.setText("Online Leader Board");
		headerPanel.setLayout(headerLayout);
		headerPanel.setBorder(BorderFactory.createRaisedBevelBorder());
		leaderBoardPanel.setLayout(leaderBoardLayout);
		updaterPanel.setLayout(updaterLayout);
		updateButton.setFont(new Font("Dialog", Font.BOLD, 14));
		updateButton.setText("  UPDATE LEADER BOARDS  ");
		updateButton.addActionListener(new UpdateButtonListener(this));
		stepsPanel.setLayout(stepsLayout);
		stepsLayout.setAlignment(1);
		stepsPanel.setOpaque(false);
		stepsPanel.setPreferredSize(new Dimension(350, 300));
		updaterLayout.setAlignment(1);
		downloadNotice.setFont(new Font("Dialog", Font.BOLD, 16));
		downloadNotice.setText("The Leader Board needs to be downloaded.");
		statusPanel.setLayout(statusLayout);
		outdatedLabel.setFont(new Font("Dialog", Font.BOLD, 12));
		outdatedLabel.setForeground(Color.red);
		outdatedLabel.setHorizontalAlignment(4);
		outdatedLabel.setText("This Leader Board needs to be updated.  ");
		statusPanel.setBorder(emptyBorder);
		helpLine1.setFont(new Font("Dialog", 2, 11));
		helpLine1.setHorizontalAlignment(0);
		helpLine1.setText("Clicking \"UPDATE LEADER BOARDS\" downloads all participating performer's best scores");
		helpLine2.setFont(new Font("Dialog", 2, 11));
		helpLine2.setHorizontalAlignment(0);
		helpLine2.setText("and also uploads your best score for this drill for the other performer's Leader Boards.");
		statusLayout.setVgap(0);
		updaterPanel.setOpaque(false);
		stepsHolder.setOpaque(false);
		progressLabel.setFont(new Font("Dialog", Font.BOLD, 12));
		progressLabel.setForeground(Color.red);
		progressLabel.setHorizontalAlignment(0);
		progressLabel.setText("...");
		disconnectStep.setAlignment(2);
		headerPanel.add(leaderBoardTitle);
		headerPanel.add(downloadNotice);
		stepsPanel.add(connectStep);
		stepsPanel.add(openAccountStep);
		stepsPanel.add(addScoreStep);
		stepsPanel.add(downloadStep);
		stepsPanel.add(deleteOldStep);
		stepsPanel.add(disconnectStep);
		updaterPanel.add(updatingTitle);
		updaterPanel.add(stepsHolder);
		updaterPanel.add(progressLabel);
		stepsHolder.add(stepsPanel);
		leaderBoardPanel.add(listHolder, BorderLayout.CENTER);
		listHolder.add(listScroll, BorderLayout.CENTER);
		listScroll.getViewport().add(leaderBoardList);
		leaderBoardPanel.add(headerPanel, BorderLayout.NORTH);
		leaderBoardPanel.add(statusPanel, BorderLayout.SOUTH);
		buttonRow.add(outdatedLabel);
		buttonRow.add(updateButton);
		statusPanel.add(buttonRow);
		statusPanel.add(helpLine1);
		statusPanel.add(helpLine2);
		connectStep.setAlignment(2);
		updatingTitle.setFont(new Font("Dialog", 0, 20));
		updatingTitle.setText("Updating the Online Leader Board");
		connectStep.setFont(new Font("Dialog", 0, 18));
		connectStep.setText("1) Connecting to a Fieldline Server.");
		openAccountStep.setAlignment(2);
		openAccountStep.setFont(new Font("Dialog", 0, 18));
		openAccountStep.setText("2) Opening the 3D Online Account.");
		addScoreStep.setAlignment(2);
		addScoreStep.setFont(new Font("Dialog", 0, 18));
		addScoreStep.setText("3) Adding your score to this Leader Board.");
		downloadStep.setAlignment(2);
		downloadStep.setFont(new Font("Dialog", 0, 18));
		downloadStep.setText("4) Downloading updated Leader Boards.");
		deleteOldStep.setAlignment(2);
		deleteOldStep.setFont(new Font("Dialog", 0, 18));
		deleteOldStep.setText("5) Deleting old Leader Board scores.");
		disconnectStep.setFont(new Font("Dialog", 0, 18));
		disconnectStep.setText("6) Disconnecting from the Fieldline server.");		
		// The card names given to add below are the ones cardLayout.show uses in
		// showLeaderBoardPanel and startUpdate.
		setLayout(cardLayout);
		setOpaque(false);
		add(leaderBoardPanel, "leaderBoardPanel");
		add(updaterPanel, "updaterPanel");
	}
	
	/**
	 * Requests a blink stop, which takes effect on the blinker's next tick, re-enables the first
	 * five step rows in the text colour to undo ProgressBlinker's disabling, then shows the list
	 * card.
	 */
	final void showLeaderBoardPanel() {		
		blinker.stopBlink();
		for (int i=0;i<5; i++) {
			statusRows[i].setEnabled(true);
			statusRows[i].setForeground(textColor);
		}
		cardLayout.show(this, "leaderBoardPanel");
	}
	
	/**
	 * Shows the last download time and flags the board as outdated when it is more than 30 minutes
	 * old. With updatedMillis 0 the date is blanked and the age counted from the epoch is far over
	 * 30, so the notice shows and row 5 blinks. An update 10 minutes ago gives 10, which hides the
	 * notice and stops the blink. Integer division means 30 minutes 59 seconds still counts as 30.
	 */
	private void showLastUpdated(long updatedMillis) {
		if (updatedMillis==0) {
			downloadNotice.setText("");			
		} else {
			downloadNotice.setText(dateFormat.format(new Date(updatedMillis)));
		}
		long ageMinutes = (System.currentTimeMillis()-updatedMillis)/60000;
		outdatedLabel.setVisible(ageMinutes>30);
		if (outdatedLabel.isVisible()) {
			blinker.startBlink(5);
		} else {
			blinker.stopBlink();
		}
	}
	
	/**
	 * Writes this performer's score file and returns true only if there is something to upload. It
	 * returns false when there is no cast member, this session's best score is 0, or the board
	 * already holds a better score for this performer. scoreDirectory is reset to null first so that startUpdate leaves out the
	 * send task whenever this returns false.
	 */
	private boolean prepareScoreFile() throws IOException 
	{
		scoreDirectory=null;
		if (castMember==null) { return false; }
		int bestRank,displayRank = appSession.getScheduler().getMaxNumber();
		if (displayRank==0) { return false; }
		// The drill id must be decimal because it is parsed with Long.parseLong below; otherwise
		// the exception reaches startUpdate's catch and no job runs.
		String drillId=appSession.getCurrentScript().getId();
		String realId,compName;
		Profile profile=appSession.getContext().getSelectedItem();
		if (guestMode) {
			compName = profile.getName();
			bestRank = leaderBoard.findRank(drillId, compName);
			realId = profile.getStudentId();			
		} else {
			compName = castMember.getName();
			bestRank = leaderBoard.findRank(drillId, compName);
			realId = Integer.toString(castMember.getLabelId(),35);
		}
		// bestRank>displayRank Did not place on list
		if (bestRank>displayRank) { return false; }	
		// File name: drill id, performer id and rank limit, numbers in base 35
		String tagLabel = Integer.toString((int)displayRank,35);
		// Example: drill id "70" becomes "20" (2 times 35), rank limit 36 becomes "11", and label
		// id 35 becomes "10", giving "20.10.11.scr".
		String keyLabel = Long.toString(Long.parseLong(drillId),35);
		scoreFileName = keyLabel+"."+realId+"."+tagLabel+".scr";
		// scoreDirectory is set only on this success path, and startUpdate tests it for null; it
		// is joined to the file name with no separator added.
		scoreDirectory=settings.getPathResolver().getTempDir();
		new File(scoreDirectory).mkdirs();
		IniFile scoreForm = new IniFile(scoreDirectory+scoreFileName);
		// The cast fields are written from castMember even in guest mode, where Type and
		// Instrument are then overwritten and a Competitor section is added.
		scoreForm.setString("Performer", "CastName", castMember.getName());
		scoreForm.setInt("Performer", "CastID", castMember.getLabelId());
		scoreForm.setString("Performer", "ScriptID", drillId);
		scoreForm.setString("Performer", "Instrument", profile.getSchoolCode());
		scoreForm.setString("Performer", "Type", "CastMember");
		if (guestMode) { 
			scoreForm.setString("Performer", "Type", "GuestCompetitor");
			scoreForm.setString("Performer", "Instrument", "see CastName");
			scoreForm.setString("Competitor","EMail",profile.getEmail());
			scoreForm.setString("Competitor","Group",profile.getAccountSecret());
			scoreForm.setString("Competitor","Name",profile.getAccountName());
		}
		// The master cast list whose name is prefixed by the sanitised drill name is merged in
		// before saving.
		String castID = FileUtil.sanitizeName(serverInfo.getDrillName());
		scoreForm.includeFile(castID+"masterCastList.ini", true);
		scoreForm.save();
		return true;
	}
	
	/**
	 * Rebuilds the table from the queue's file index, capped at maxEntries, then refreshes the
	 * list and the outdated state; DelayedRefresh calls it once the final update task starts.
	 */
	final void reloadLeaderBoard() {
		leaderBoard.rebuild(jobQueue.getFileIndex(), maxEntries);
		leaderBoardList.setListData(leaderBoard.getEntries(performerId));
		showLastUpdated(leaderBoard.getLastUpdated());
		repaint();
	}
	
	/**
	 * Runs once per downloaded competitor file through DelayedCompetitorLoad. It reads the
	 * Competitor section, with missing keys read as empty strings, and updates the entry whose sub
	 * id is parsed from the file name. It then redraws the list and saves the table after each
	 * file.
	 */
	void addCompetitorEntry(ConnectDialogs downloader) {
		IniFile masterCastList = new IniFile(downloader.getLocalPath());
		int entryNum = ResultEntry.parseSubId(downloader.getFileName());
		String btfName=masterCastList.getString("Competitor", "Name", "");
		String btfGroup=masterCastList.getString("Competitor", "Group", "");
		String btfEmail=masterCastList.getString("Competitor", "EMail", "");
		ResultEntry changedEntry = leaderBoard.getEntry(performerId, entryNum);
		changedEntry.updateGroup(btfName, btfGroup, btfEmail);
		leaderBoardList.setListData(leaderBoard.getEntries(performerId));
		leaderBoard.writeToFile();
		repaint();
	}
	
	/**
	 * Only active entries without a name get a task, but titles count all active rows: with 3
	 * active rows where only the second lacks a name, the one task reads "(2 of 3)". If every row
	 * has a name, start is still called with no tasks added. An exception is printed and true is
	 * returned.
	 */
	final boolean downloadCompetitors() {
		// Returns TRUE if still job records to proccess.
		// Returns FALSE if job pool is empty.		
		try {
			ResultEntry[] activeRows = leaderBoard.getActiveEntries(performerId);
			int numRows = activeRows.length;
			if (numRows==0) { return false; }
			// Keyed by downloadStepKey, so UpdateJobListener loads each finished file link and
			// calls removeOldScores when the job ends.
			AssignmentAction downloader = new AssignmentAction(downloadStepKey, jobQueue);
			for (int row=0; row<numRows; row++)
			{
				ResultEntry entry = activeRows[row];
				if (entry.getName()==null)
				{
					String taskTitle = "Downloading competitor information ("+(row+1)+" of "+numRows+")...";
					String sourceFile = entry.getSourcePath();
					boolean autoConfirm = true;
					downloader.addTask(ConnectDialogs.createFileEntry(sourceFile, jobQueue.getAccountDirectory(), true, taskTitle, autoConfirm));
				}
			}
			downloader.start();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Queues one removal task per downloaded key plus a closing message under cleanupStepKey,
	 * whose finish returns to the list card. Row 4 starts blinking even when false is returned;
	 * the caller's showLeaderBoardPanel then stops it.
	 */
	final boolean removeOldScores() 
	{
		// Returns TRUE if still job records to proccess.
		// Returns FALSE if job pool is empty.		
		blinker.startBlink(4);
		try {
			String[] jobList = leaderBoard.getDownloadedKeys();
			int numRows=jobList.length;
			if (numRows==0) { return false; }
			AssignmentAction cleanupJob = new AssignmentAction(cleanupStepKey, jobQueue);
			for (int row=0; row<numRows; row++)
			{
				String taskTitle = "Removing old leader board data. "+(row+1)+" of "+numRows;
				cleanupJob.addTask(ConnectDialogs.createSimple(jobList[row], false, taskTitle));
			}
			cleanupJob.addTask(ConnectDialogs.createMessage("Disconnecting..."));
			cleanupJob.start();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * showLeaderBoardPanel runs first to re-enable rows disabled by a previous run before the
	 * progress card is shown.
	 */
	void startUpdate(ActionEvent e) 
	{		
		showLeaderBoardPanel();
		cardLayout.show(this, "updaterPanel");
		blinker.startBlink(0);
		try {
			// prepareScoreFile must run before the scoreDirectory test below, which decides
			// whether the upload task is added.
			addScoreStep.setEnabled(prepareScoreFile());
			AssignmentAction seq = new AssignmentAction(updateStepKey, jobQueue);
			Account account = new Account(accountSettings.getDecryptedFtpAccount(), "home");
			seq.addTask(ConnectDialogs.createSession(jobQueue, "Connecting to a Fieldline 3D server..."));
			seq.addTask(ConnectDialogs.createListHeader(jobQueue));
			// The task ids kept here are what onTaskStarted compares to choose the blinking row.
			openAccountStepKey = seq.addTask(ConnectDialogs.createForAccount(jobQueue, account, false, false, "Opening account: "+account.getKeySuffix()+"..."));
			seq.addTask(ConnectDialogs.createSizeHeader(jobQueue));
			if (scoreDirectory!=null)
			{
				sendScoreStepKey = seq.addTask(ConnectDialogs.createDirEntry(scoreDirectory+scoreFileName, scoreFileName, scoreFileName, true, true, "Sending your score..."));				
			}
			downloadBoardsStepKey = seq.addTask(ConnectDialogs.createForAccount(jobQueue, account, false, true, "Downloading current leader boards for "+account.getKeySuffix()));
			// When this last task starts, UpdateJobListener schedules reloadLeaderBoard.
			endJobStepKey = seq.addTask(ConnectDialogs.createMessage("End of update job..."));
			seq.execute();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sets textColor, the colour ProgressBlinker and showLeaderBoardPanel treat as a row's normal
	 * colour; until this runs it is null.
	 */
	public void applyColorScheme(SkinDecorator skin) {
		textColor = skin.stageFontColor;
		connectStep.setForeground(textColor);
		openAccountStep.setForeground(textColor);
		addScoreStep.setForeground(textColor);
		downloadStep.setForeground(textColor);
		deleteOldStep.setForeground(textColor);
		disconnectStep.setForeground(textColor);	
		downloadNotice.setForeground(textColor);
		updatingTitle.setForeground(textColor);
		leaderBoardTitle.setForeground(textColor);
		leaderBoardList.setSelectionBackground(Color.white);
		leaderBoardList.setBackground(Color.white);
		listScroll.setBackground(Color.white);
	}
	
	/**
	 * Loads the saved board for the current drill; an unreadable file hides the list and asks the
	 * user to update. The update button is enabled only for a non-guest with a cast member and a
	 * configured account, and then row 6 blinks. A panel narrower than 675 pixels gets a 16-point
	 * list font instead of 24.
	 */
	public synchronized void onShown() 
	{
		jobQueue.addTaskListener(jobListener);
		// performerId selects which entries the list shows and which entries are downloaded and
		// updated.
		performerId = appSession.getCurrentScript().getId();
		if (!leaderBoard.readFromFile())
		{
			leaderBoardList.setVisible(false);
			JOptionPane.showMessageDialog(parentFrame, 
					"The leader board information is invalid.  \n"
					+"Click UPDATE LEADER BOARDS to reload."
					,"Leader Board Manager"
					,JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			showLastUpdated(leaderBoard.getLastUpdated());
			leaderBoardList.setListData(leaderBoard.getEntries(performerId));
			leaderBoardList.setVisible(true);			
		}
		updateButton.setEnabled(castMember!=null && !guestPerformer && accountSettings.hasFtpAccount());
		if (updateButton.isEnabled()) { blinker.startBlink(6); }
		if (guestPerformer)
		{
			JOptionPane.showMessageDialog(parentFrame, "Sorry, guest performers do not have access to the Leader Board."
					, "Leader Board Manager" , JOptionPane.ERROR_MESSAGE);			
		} else {
			if (!accountSettings.hasFtpAccount())
			{
				JOptionPane.showMessageDialog(parentFrame, 
						"Your program must be setup with the 3D School Account \n"
						+"information before accessing the Leader Board.  \n"
						+"To setup, select \"Setup\" from the Main Menu.",
						"Leader Board Manager", JOptionPane.ERROR_MESSAGE);				
			}
		}
		if( getWidth() < 675 )
		{
			leaderBoardList.setFont(new Font("Monospaced", 1, 16));
		} else {
			leaderBoardList.setFont(new Font("Monospaced", 1, 24));
		}
	}

	/**
	 * Closes the queue's connection and stops this panel receiving job events, undoing the
	 * registration made in onShown.
	 */
	public synchronized void onHidden() { 
		jobQueue.disconnect();
		jobQueue.removeTaskListener(jobListener);
	} 

}
