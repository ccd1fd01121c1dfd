package app.ui3;

import java.awt.Frame;
import java.sql.Timestamp;

import javax.swing.JOptionPane;

import activity.AssignmentsCommand;
import app.AppPreferences;
import app.CaseInsensitiveSettings;
import app.SkinDecorator;
import app.context.ScriptRunner;
import app.lesson.CaptureException;
import app.lesson.ErrorEvent;
import app.lesson.OnlineSyncDialog;
import app.lesson.ResultChunk;
import app.profile.ItemManager;
import app.profile.Profile;
import app.ui2.AnnouncementDialog;
import ipas.AppConstants;
import school.account.AssignmentPanel;

/**
 * Allows a student to see the assignments that have been given for his class.
 * If at least a day has passed since the student last checked online for
 * assignments, a reminder to that effect will be displayed.
 * @see Profile
 * @see ItemManager
 */
public class AssignmentFrame extends AssignmentPanel {
 private Frame frame;
 private AssignmentsCommand command;
 private ScriptRunner scriptRunner;
 private ItemManager itemManager;
 private Profile profile;
 private CaseInsensitiveSettings settings;
 private AppPreferences prefs;
 private OnlineSyncDialog syncDialog;

/**
 * Used only by the GUI builder; all collaborators stay null, so the other methods need the command
 * constructor.
 */
public AssignmentFrame() {
	try {
		jbInit();
	}
	catch(Exception e) {
		e.printStackTrace();
	}
}

/**
 * Constructor that will be used instead of the default constructor used by the
 * GUI builder.
 */
public AssignmentFrame(AssignmentsCommand command) {
	// The superclass needs the frame, session and serial before any field here is assigned.
	super(command.getContext().getFrame(), command.getSession(), command.getSession().getDisplayManager().getSerialNumber());
	this.command = command;
	frame = command.getContext().getFrame();
	scriptRunner = command.getContext();
	itemManager = command.getAccount();
	profile = scriptRunner.getContext().getSelectedItem();
	settings = command.getSession().getControlState();
	prefs = command.getSession().getSettings();
	syncDialog = command.getSession().getSyncDialog();
}

void jbInit() {
}

/**
 * Uses integer division, so partial days are dropped; for example 47 hours gives 1.
 */
private int daysSinceLastCheck() {
	Timestamp ts = null;
	// With no check recorded for this student getLastAssignCheck gives the current time, so this gives 0.
	ts = prefs.getLastAssignCheck(profile.getStudentId());
	return (new Long((System.currentTimeMillis() - ts
		.getTime())
		/ AppConstants.MILLIS_PER_DAY)).intValue();
}

/**
 * True once at least one full day has passed since the last recorded check.
 */
private boolean isCheckDue() {
	if (daysSinceLastCheck() > 0)
		return true;
	else
		return false;
}

private void showCheckReminder() {
	int days;
	String s = null;
	days = daysSinceLastCheck();
	// One day reads as "yesterday"; any other count is given as a number.
	if (days == 1)
		s = "Last time to check online for\nnew assignments was yesterday.\n\n";
	else
		s = new StringBuilder().append("It has been ").append(days).append(" days since you checked\nonline for new assignments.\n\n")
			.toString();
	s += new StringBuilder().append("Click the flashing RED button\n").append("to do that now").toString();
	showNote(s);
}

private void showAnnouncements() {
    // Shows announcements unless the setting is stored as something other than 1; a missing
    // setting counts as 1.
    if (settings.getInt("Show Announcements", 1) == 1) {
		AnnouncementDialog dlg = new AnnouncementDialog(frame, settings,
			syncDialog, profile);
		dlg.showIfNeeded();
    }
}

/**
 * Checks the server for new assignments.
 * @param studentId the student ID of the current student
 * @param profile the profile of the current student
 * @return TRUE if the login succeeded
 */
public boolean loadAssignments(String studentId, Profile profile) {
    setTitle(new StringBuilder()
    	.append("Assignments for ")
    	.append(profile.getName())
    	.toString());
    // Runs before login so the sync dialog has the class roster loaded for this student.
    syncDialog.findStudent(studentId);
    if (super.showFor(profile.getStudentId(), profile.getPassword())) {
		// When a check is due, the reminder replaces the announcements for this login.
		if (isCheckDue())
	    	showCheckReminder();
		else showAnnouncements();
		return true;
    }
    else return false;
}
@Override
public void onOpened(ErrorEvent ev) {
	// A final announcement chunk turns announcements back on for later logins.
	if ((ev.getChunk().getType() == ResultChunk.TYPE_ATTENDANCE) && (ev.getChunk().getCount() == ResultChunk.STATUS_TRANSFERRED)) {
		settings.putInt("Show Announcements", 1);
	}
	super.onOpened(ev);
}
@Override
public void onClosed(ErrorEvent ev) {
	// Records a successful online check, which resets the day counter used by the reminder.
	if (ev.getSourceTime() == INITIAL_CHUNK) {
		prefs.recordAssignCheck(profile.getStudentId());
		showAnnouncements();
	}
	super.onClosed(ev);
}
@Override
public void onWarning(ErrorEvent ev) {
	// Both roster mismatches let the user edit the profile and retry with the new credentials.
	if (ev.getCauseTimestamp() == CaptureException.STUDENT_NOT_FOUND) {
		// The student ID in the user profile does not match a student ID in the
		// class roster
		int result = JOptionPane.showConfirmDialog(frame, new StringBuilder().append("The iPAS Student ID in your User Profile was not found in the online class roster.\n")
			.append("Do you want to display your User Profile so you can change your Student ID?")
			.toString(), "iPAS Online Manager", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (result == JOptionPane.YES_OPTION) {
	    	if (itemManager.editItem(frame, scriptRunner, profile)) {
				setCredentials(profile.getStudentId(), profile.getPassword());
				checkAccess();
				// Returns early after a retry so the command is not deactivated while reloading.
				return;
	    	}
		}
		
	}
 	else if (ev.getCauseTimestamp() == CaptureException.WRONG_PASSWORD) {
		// The student password in the user profile does not match the password in
		// the class roster
		int result = JOptionPane.showConfirmDialog(frame, new StringBuilder().append("The student password in your User Profile does not match the password in the online class roster.\n")
			.append("Do you want to display your User Profile so you can change your password?")
			.toString(), "iPAS Online Manager", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (result == JOptionPane.YES_OPTION) {
	    	if (itemManager.editItem(frame, scriptRunner, profile)) {
				setCredentials(profile.getStudentId(), profile.getPassword());
				checkAccess();
				return;
	    	}
		}
	}
	else super.onWarning(ev);

	// Reached on a declined dialog, a cancelled edit or any other error, and shuts the command
	// down.
	command.deactivate();
	command.refresh();
}
/**
 * Applies the specified skin to this control panel.
 * @param skin the skin to apply
 */
public void applyTheme(SkinDecorator skin) {
	setTitleColor(skin.stageFontColor);
}
}
