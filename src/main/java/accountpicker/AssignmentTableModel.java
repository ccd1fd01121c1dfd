package accountpicker;

import java.awt.Font;
import java.awt.Frame;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import app.core.AccessEntry;
import app.core.FileRecord;
import app.core.Messages;
import app.core.SiteConfig;
import app.model.AssignmentAction;
import app.model.FtpJobManager;
import app.util.BlinkingButton;
import app.widgets.HeavyweightComboBox;

/**
 * 
 * Model for the table of assignments.
 *
 */
public class AssignmentTableModel extends AbstractTableModel {
	
	// The following columns are loaded from top to bottom display order.
	private int nameColumn = 0;
	/**
	 * Column indexes used by every lookup below; each must be unique and below columnCount, or a
	 * column gets no header, width or value.
	 */
	private int titleColumn = 1;
	private int localVersionColumn = 2;
	private int remoteVersionColumn = 3;
	private int actionColumn = 4;
	/**
	 * Number of columns reported to JTable; must match the highest index above plus one.
	 */
	private int columnCount = 5;
	
	
	/**
	 * When false, version cells show only the bare "v.N" text without the comparison suffix.
	 */
	private boolean showVersions = true;
	
	private Frame parentFrame;
	// The course and its FTP parameters.
	private FtpJobManager course;
	private SiteConfig account;
	private HeavyweightComboBox actionBox = new HeavyweightComboBox();
	private AccessEntry userRole;
	private String basePath;
	private boolean readOnly = false;
	/**
	 * Upper bound on assignments checked in assignRow; zero until bindTable reads it from the
	 * account prefs.
	 */
	private int maxAssignments = 0;
	private AssignmentList rows;
	private long ownerId;
	/**
	 * Set when an action is chosen for a row.
	 */
	private boolean pendingChanges = false;
	private BlinkingButton actionButton;
	// Set when the user changes the access list in the assign dialog.
	private boolean refreshNeeded = false;
	
	/**
	 * Create an assignment table model.
	 * 
	 * @param ownerId id passed on to the created actions
	 * @param rows the assignments shown in the table
	 * @param actionButton button enabled after an action was chosen
	 */
	public AssignmentTableModel(long ownerId, AssignmentList rows, BlinkingButton actionButton) {
		super();
		this.rows = rows;
		this.actionButton = actionButton;
		this.ownerId = ownerId;
		
		// Use a smaller font for the combo box.
		Font comboFont = actionBox.getFont();
		// Keeps the font name and style of the combo box and only shrinks the size to 9 points.
		comboFont =  new Font(comboFont.getName(),  comboFont.getStyle(), 9);
		actionBox.setFont(comboFont);
	}
	
	/**
	 * Must run before the table is used, since every other method relies on the course, account
	 * and role set here.
	 */
	public void bindTable(Frame parent, JTable table, FtpJobManager theCourse, 
			              AccessEntry roleInfo, String handoutPath, boolean disableDownloads) {
		
		// Local object initialization.
		parentFrame = parent;
		course = theCourse;
		account = course.getFtpParameters();
		userRole = roleInfo;
		basePath = handoutPath;
		maxAssignments = course.getAccountPrefs().getMaximumFiles();
		
		// Change the read-only flag to true if the supplied user role is read-only.
		boolean isReadOnlyRole = userRole.getLevel() == AccessEntry.LEVEL_LIMITED;
		// Either a read-only role or disabled downloads makes the action column a check box
		// instead of a combo box.
		readOnly = isReadOnlyRole | disableDownloads;
		
		// Set the table model correctly.
		table.setModel(this);
		// The column count and classes depend on readOnly, so the table must rebuild its columns
		// after the flag is set.
		fireTableStructureChanged();
		
		// Correctly set the editor for the action (only if the user has editing privileges).
		if (!readOnly) {
			// Read-only tables keep the default Boolean editor, which renders the action column as
			// a check box.
			table.getColumnModel().getColumn(actionColumn).setCellEditor(
					new DefaultCellEditor(actionBox));
		}
		
		// Correctly set the column widths.
		for (int i = 0; i < getColumnCount(); i++) {
			// Runs after the structure change, because that recreates the column objects and would
			// discard earlier widths.
			table.getColumnModel().getColumn(i).setPreferredWidth(columnWidth(i));
		}
	}
	
	/**
	 * Get the column width of the given column.
	 * @param column the column id
	 * @return the width of the given column
	 */
	private int columnWidth(int column) {
		// Widths in pixels; an index matching no column gets 0.
		if ( column == titleColumn)
			return 280;
		else if (column == nameColumn)
			return 170;
		else if (column == localVersionColumn)
			return 60;
		else if (column == actionColumn)
			return 205;
		else if (column == remoteVersionColumn)
			return 60;
		// Only reached for an index outside the known columns.
		return 0;
	}
	
	/**
	 * Set up combo-block based on current state and access level.
	 * @param rowIndex
	 */
	private void populateActions(int rowIndex) {
		
		// Get the handout information and access level.
		FileRecord row = rows.getAssignment(rowIndex).assignmentInfo;
		boolean isAdministrator = userRole.getLevel() == AccessEntry.LEVEL_ADMIN;
		boolean isEditor = userRole.getLevel() == AccessEntry.LEVEL_MEMBER;
		boolean isReadOnly = userRole.getLevel() == AccessEntry.LEVEL_LIMITED;
		// A row that is not offline is treated as already downloaded.
		boolean alreadyDownloaded = !row.isOffline();
		
		// Always reset combo blocks.
		actionBox.removeAllItems();
		// The "none" entry is always first, so every role can clear a row's action.
		actionBox.addItem(Assignment.noneLabel);
		
		// Add restricted operations based on the user role.
		if (isReadOnly && alreadyDownloaded) {
			actionBox.addItem(Assignment.submittedLabel);
		}
		// Non-short-circuit OR; both sides are plain booleans, so the result equals ||.
		if (isEditor | isAdministrator) {
			if (alreadyDownloaded) {
				actionBox.addItem(Assignment.submittedLabel);
				actionBox.addItem(Assignment.gradedLabel);
			} else {
				actionBox.addItem(Assignment.lateLabel);
			}
		}
		// Only administrators may take a downloaded row offline.
		if (isAdministrator && alreadyDownloaded) {
			actionBox.addItem(Assignment.excusedLabel);
		}
	}

	/**
	 * Counts rows that are not offline.
	 */
	private int countActive() {
		 int counter = 0;
		 for (int i = 0; i < rows.size(); i++) {
			 if (!rows.getAssignment(i).assignmentInfo.isOffline())
				 counter++;
		 }
		return counter;
	}
	
	/**
	 * Counts rows whose pending status is STATE_LATE, that is rows queued by assignRow.
	 */
	private int countDownloaded() {
		 int counter = 0;
		 for (int i = 0; i < rows.size(); i++) {
			 if (rows.getAssignment(i).hasStatus(Assignment.STATE_LATE))
				 counter++;
		 }
		return counter;
	}
	
	/**
	 * Counts rows whose pending status is STATE_EXCUSED, that is rows queued by goOfflineRow.
	 */
	private int countCompleted() {
		 int counter = 0;
		 for (int i = 0; i < rows.size(); i++) {
			 if (rows.getAssignment(i).hasStatus(Assignment.STATE_EXCUSED))
				 counter++;
		 }
		return counter;
	}
	
	
	
	/**
	 * Prompt the user to assign the given row.
	 * @param selectedRow
	 */
	private void assignRow(int selectedRow) {
		FileRecord row = rows.getAssignment(selectedRow).assignmentInfo;
		
		// check if we have exceeded the assignment limit for this course.
		int totalAssignments = countActive() + countDownloaded() - countCompleted() + 1;
		int rounds = maxAssignments;
		if (totalAssignments > rounds) {
			JOptionPane.showMessageDialog(parentFrame,
					Messages.getString("AssignmentTableModel.0")); //$NON-NLS-1$
			return;
		}
		
		// Show the new upload dialog box.
		NewUploadDialog newAssignDialog = new NewUploadDialog(parentFrame, course, userRole, row.getSanitizedName());

		// restrict the selectable options of the dialog box.
		if (account.downloadsLockable == false | userRole.getLevel() == AccessEntry.LEVEL_LIMITED) {
			// Access options are hidden when the account cannot lock downloads or the user is
			// read-only.
			newAssignDialog.disableAccessOption();
		}
		
		// Process the dialog response.
		if (newAssignDialog.showDialog()) {
			// The path chosen in the dialog becomes the row's description before the action
			// captures the row.
			row.setDescription(newAssignDialog.getPath());
			rows.getAssignment(selectedRow).action = AssignmentAction.createFileTransferJob(course, ownerId, row, userRole);
			rows.getAssignment(selectedRow).setStatus(Assignment.STATE_LATE);
			
			// If the user changed the access list, flag that a refresh is needed.
			if (newAssignDialog.isAccessChanged()) {
				refreshNeeded = true;
				
				// put the entire updated course access list into the account prefs.
				course.getAccountPrefs().getStore().mergeFrom(newAssignDialog.getAccessList());
			}
		}
	}
	
	/**
	 * Prompt the user to edit the given row.
	 * @param selectedRow
	 */
	private void editRow(int selectedRow) {
		FileRecord row = rows.getAssignment(selectedRow).assignmentInfo;
		UploadOptionsDialog editDialog = new UploadOptionsDialog(parentFrame, row.getOriginalName(), basePath);
		
		// Provide the correct parent window, warning message, and disable restricted options.
		if (row.canDownload()) {
			// Rows that can be downloaded get a different warning from rows that cannot.
			editDialog.setWarning(Messages.getString("AssignmentTableModel.1") + Messages.getString("AssignmentTableModel.2")); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			String date = row.formatUploadDate(0);
			// An empty date string means no upload date is known, so no warning is shown.
			if (date.length() > 0) {
				editDialog.setWarning(Messages.getString("AssignmentTableModel.3") + date + "."); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		// restrict the selectable options of the dialog box.
		if (account.downloadsLockable == false | userRole.getLevel() == AccessEntry.LEVEL_LIMITED) {
			// Branch order matters: the lock and role check wins over ownership, and ownership
			// wins over the executable and writable checks.
			editDialog.disableOptions();
		} else if (row.isOwnedBy(userRole)) {
			// default the overwrite option.
			editDialog.setOverwrite(true);
		} else if (row.isExecutable()) {
			// you are never allowed to overwrite someone else's file.
			editDialog.setWarning(Messages.getString("AssignmentTableModel.5") + row.getOwnerUser() + Messages.getString("AssignmentTableModel.6") + row.getOwnerLocation() + Messages.getString("AssignmentTableModel.7")); //$NON-NLS-1$ //$NON-NLS-2$
			editDialog.disableOverwrite();
		} else if (!row.isWritable()) {
			// you are never allowed to overwrite someone else's file.
			editDialog.setWarning(Messages.getString("AssignmentTableModel.8")+ row.getOwnerUser() + Messages.getString("AssignmentTableModel.9") + row.getOwnerLocation() + Messages.getString("AssignmentTableModel.10")); //$NON-NLS-1$ //$NON-NLS-2$
			editDialog.disableOverwrite();
		}
		
		// Set the action in the map for the given row.
		if (editDialog.showDialog()) {
			rows.getAssignment(selectedRow).action = AssignmentAction.createFileMoveJob(course, ownerId, row, userRole);
			rows.getAssignment(selectedRow).setStatus(Assignment.STATE_SUBMITTED);
		}
	}
	
	/**
	 * Prompt the user to download the given row.
	 * @param selectedRow
	 */
	private void downloadRow(int selectedRow) {
		FileRecord row = rows.getAssignment(selectedRow).assignmentInfo;
		boolean shouldAct;
		DownloadOptionsDialog downloadDialog = new DownloadOptionsDialog(parentFrame, row.getOriginalName(), basePath);

		// Stored files present a warning, but are downloadable.
		boolean raiseWarning = false;
		if (row.isStored()) {
			downloadDialog.showWarning(Messages.getString("AssignmentTableModel.11") + row.getOriginalName() + Messages.getString("AssignmentTableModel.12")); //$NON-NLS-1$ //$NON-NLS-2$
			raiseWarning = true;
		}
		
		// restrict the selectable options of the dialog box.
		if (account.downloadsLockable == false | userRole.getLevel() == AccessEntry.LEVEL_LIMITED) {
			downloadDialog.hideOffline();
		} else if (row.isOwnedBy(userRole)) {
			downloadDialog.showWarning(Messages.getString("AssignmentTableModel.13")); //$NON-NLS-1$
			downloadDialog.setOfflineSelected(true);
			raiseWarning = true;
		} else if (!row.isWritable()) {
			// you are never allowed to overwrite someone else's file.
			downloadDialog.showWarning(Messages.getString("AssignmentTableModel.14") + userRole.getName() +  //$NON-NLS-1$
					Messages.getString("AssignmentTableModel.15") + userRole.getNote() +  //$NON-NLS-1$
					Messages.getString("AssignmentTableModel.16")); //$NON-NLS-1$
			downloadDialog.disableOffline();
			raiseWarning = true;
		}

		// Set the action in the map for the given row.
		if (readOnly && raiseWarning == false) {
			shouldAct = true;
		} else {
			shouldAct = downloadDialog.showDialog();
		}
		if (shouldAct) {
			rows.getAssignment(selectedRow).action = AssignmentAction.createRemoveJob(course, ownerId, row, userRole);
			rows.getAssignment(selectedRow).setStatus(Assignment.STATE_GRADED);
		}
	}

	/**
	 * Prompt the user to take the given row offline.
	 * @param selectedRow
	 */
	private void goOfflineRow(int selectedRow) {
		FileRecord row = rows.getAssignment(selectedRow).assignmentInfo;
		boolean shouldAct;
		GoOfflineOptionsDialog goOfflineDialog = new GoOfflineOptionsDialog(parentFrame, row.getOriginalName(), basePath);
		
		// Show the dialog box.
		shouldAct = goOfflineDialog.showDialog();

		// Set the action in the map for the given row.
		if (shouldAct) {
			rows.getAssignment(selectedRow).action = AssignmentAction.createCleanupJob(course, ownerId, row, userRole);
			rows.getAssignment(selectedRow).setStatus(Assignment.STATE_EXCUSED);
		}
	}
	
	
	/**
	 * Process an action for the given row.
	 * @param selectedRow
	 * @param action
	 */
	private void performAction(int selectedRow, String action) {
		try {
			// Matched with startsWith, so combo entries may carry extra text after the label; the
			// order of checks decides which label wins if one is a prefix of another.
			if (action.startsWith(Assignment.lateLabel)) {
				// Create an assign action.
				assignRow(selectedRow);
			} else if (action.startsWith(Assignment.gradedLabel)) {
				// Create an edit action.
				editRow(selectedRow);
			} else if (action.startsWith(Assignment.submittedLabel)) {
				// Create a download action.
				downloadRow(selectedRow);
			} else if (action.startsWith(Assignment.excusedLabel)) {
				// Create a confirmation dialog.
				goOfflineRow(selectedRow);
			} else {					
				// Reset the action for the row.
				rows.getAssignment(selectedRow).setStatus(Assignment.STATE_NONE);
				rows.getAssignment(selectedRow).action = new AssignmentAction(ownerId, course);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		actionButton.setEnabled(true);
	}
	
	// ============================================================
	// Methods overridden from AbstractTableModel 
	// ============================================================
	
    public int getRowCount() {
    	return rows.size();
    }
    
    public int getColumnCount() {
    	return columnCount;
    }
    
    public String getColumnName(int column) {
    	if (column == titleColumn)
    		return Messages.getString("AssignmentTableModel.17"); //$NON-NLS-1$
    	else if (column == nameColumn)
    		return Messages.getString("AssignmentTableModel.18"); //$NON-NLS-1$
    	else if (column == localVersionColumn)
    		return Messages.getString("AssignmentTableModel.19"); //$NON-NLS-1$
    	else if (column == actionColumn)
    		if (readOnly)
    			return Messages.getString("AssignmentTableModel.20"); //$NON-NLS-1$
    		else
    			return Messages.getString("AssignmentTableModel.21"); //$NON-NLS-1$
    	else if (column == remoteVersionColumn)
    		return Messages.getString("AssignmentTableModel.22"); //$NON-NLS-1$
		return ""; //$NON-NLS-1$
    }
    
    public Class getColumnClass(int column) {
    	// Boolean makes JTable render and edit the action column as a check box in read-only mode.
    	if (readOnly && column == actionColumn)
    		return Boolean.class;
    	return String.class;
    }
    
    public boolean isCellEditable(int rowIndex, int columnIndex) {
    	if (columnIndex == actionColumn) {
    		// Fills the shared combo box for this row just before editing starts; the single box
    		// serves every row.
    		if (!readOnly) 
    			populateActions(rowIndex); 
    		return true;
    	}
		return false;
    }
    
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    	// Only the action column is editable.
    	if (columnIndex == actionColumn) {
    		if (!readOnly)
    			performAction(rowIndex, (String)aValue);
    		else {
    			// In read-only mode a checked box queues a download and an unchecked box clears
    			// the action.
    			boolean checked = ((Boolean)aValue).booleanValue();
    			if (checked)
    				performAction(rowIndex, Assignment.submittedLabel);
    			else
    				performAction(rowIndex, Assignment.noneLabel);
    		}
    	}
    }

	public Object getValueAt(int rowIndex, int columnIndex) {
		
		// Get the table row and its file record.
		Assignment data = rows.getAssignment(rowIndex);
		FileRecord row = data.assignmentInfo;
		
		if (columnIndex == titleColumn) {
			return row.getDescription();
		} 
		if (columnIndex == nameColumn) {
			return row.getOriginalName();
		} 
		if (columnIndex == localVersionColumn) {
			if (row.isOffline())
				return ""; //$NON-NLS-1$
			
			String version = "v." + Long.toString(row.getVersion());  //$NON-NLS-1$
			if (data.changed) {
				// The suffix compares the stored index with the local version, and is added only
				// when showVersions is set.
				if (row.getStoreIndex() > row.getVersion()) {
					if (showVersions)
						version += Messages.getString("AssignmentTableModel.4");  //$NON-NLS-1$
				} else if (row.getStoreIndex() < row.getVersion()) {
					// A stored index of 0 means nothing is stored, so no suffix is added.
					if (row.getStoreIndex() > 0  && showVersions)
						version += Messages.getString("AssignmentTableModel.23");  //$NON-NLS-1$
				} else {
					// Equal versions add nothing.
					if (row.getStoreIndex() == row.getVersion())
						;
				}
			}
			
			return version;
		} 
		if (columnIndex == remoteVersionColumn) {
			// These rows are offline, so return blank.
			if (row.isOffline())
				return ""; //$NON-NLS-1$

			// Unchanged rows show a placeholder label.
			if (!data.changed)
				return Messages.getString("AssignmentTableModel.29");  //$NON-NLS-1$
				
			// Get the stored version.
			long version = row.getStoreIndex();
			// Zero stored index shows its own label instead of "v.0".
			if (version == 0)
				return Messages.getString("AssignmentTableModel.30"); //$NON-NLS-1$
			
			
			// Show verbose status for each version if so requested. 
			String formatted = "v." + Long.toString(version); //$NON-NLS-1$
			if (!showVersions)
				return formatted;
			
			// Output a simple row showing the version of each.
			if (row.getStoreIndex() < row.getVersion()) {
				return formatted + Messages.getString("AssignmentTableModel.32"); //$NON-NLS-1$
			} else if (row.getStoreIndex() > row.getVersion()) {
				return formatted + Messages.getString("AssignmentTableModel.33"); //$NON-NLS-1$
			} else if (row.getStoreIndex() == row.getVersion()) {
				return formatted + Messages.getString("AssignmentTableModel.34"); //$NON-NLS-1$
			}
		} 
			
		// If the table is in read-only mode, use a boolean as the return type.
		if (readOnly) {
			// Any status whose label starts with the "none" label shows as unchecked.
			if (rows.getAssignment(rowIndex).getStatusLabel().startsWith(Assignment.noneLabel)) {
				return new Boolean(false);
			} else {
				return new Boolean(true);
			}
		} 

		// Otherwise, return the combo box label for the row.
		if (rows.getAssignment(rowIndex).hasStatus(Assignment.STATE_NONE)) {
			return Messages.getString("AssignmentTableModel.35"); //$NON-NLS-1$
		} else {
			return rows.getAssignment(rowIndex).getStatusLabel();
		}
	}
	
	// ============================================================
	// Methods introduced by AssignmentTableModel 
	// ============================================================

	public void setShowVersions(boolean showVersions) {
		this.showVersions = showVersions;
	}
}
