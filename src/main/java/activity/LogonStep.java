/*
 * Runs the logon step of an activity sequence. activate() shows one of three forms: guest contest
 * registration, lab student ID login, or a profile list. The submitted form yields the Profile
 * that becomes the account's selected item. With the student ID form, the credentials are checked
 * against the roster held by the session's sync dialog. If that check fails, the roster is
 * downloaded through the dialog, and onLogonSuccess and onLogonFailure each remove the dialog
 * listener and either finish or abandon the step. Accepted paths end with deactivate() then
 * refresh(), and deactivate() detaches the shared formListener from the forms it finds.
 */
package activity;

import java.awt.Frame;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

import app.lesson.ErrorEvent;
import app.lesson.MonitorListener;
import app.lesson.OnlineSyncDialog;
import app.lesson.ResultChunk;
import app.lesson.StoredProfile;
import app.profile.Profile;
import app.ui3.LoginPanel;
import app.ui3.RegisterPanel;
import app.ui3.OptionsPanel;

/**
 * Prompts the user for a name and instrument. The name and instrument chosen
 * are saved in a Profile object. This class extends <code>CommandBase</code>,
 * which provides much of the base functionality. If the <i>LogOff</i>
 * parameter is present, the profiles are saved before prompting the user to
 * log on.
 */

public class LogonStep extends CommandBase {

	/**
	 * Passed to CommandBase as the module name.
	 */
	public static String moduleName = "LOGON";
	/**
	 * Time this step was created; promptForAccount passes it to resetTasks on the sync dialog.
	 */
	public long startTime = System.currentTimeMillis();

	private LoginPanel studentForm = null;
	private OptionsPanel loginForm = null;
	private RegisterPanel contestForm = null;
	/**
	 * Mode parameter after expandTokens, shown as the message on whichever form activate() builds.
	 */
	private String dataPath;
	/**
	 * Label the engine jumps to in onLogonFailure; empty when the Fail parameter is absent.
	 */
	private String failScreen;
	private boolean logOff = false;
	/**
	 * Read again on each activate(), so a change to the lab login setting takes effect the next
	 * time the step runs.
	 */
	private boolean onlineSchool;
	private boolean guestContest = false;
	/**
	 * When set, activate() skips the forms if a profile is already selected.
	 */
	private boolean skipIfDone = false;

	/**
	 * Session-wide sync dialog whose roster backs the student ID checks.
	 */
	private OnlineSyncDialog schoolAccount;
	private MonitorListener schoolListener;
	private Frame parentFrame;
	/**
	 * One listener shared by all three forms; deactivate() removes it from each form that exists.
	 */
	private ActionListener formListener =
		new ActivityExitListener(this);

	/**
	 * Creates a new logon activity.
	 */

	public LogonStep(ActivityParams params) {
		super(params, moduleName);
		// Parameters are read once here; of the flags, only onlineSchool is re-read in activate().
		dataPath = expandTokens(params.getMode());
		failScreen = params.getString("Fail", "");
		logOff = params.hasParam("LogOff");
		skipIfDone = params.hasParam("SkipIfDone");
		guestContest = params.hasParam("GuestContest");
		parentFrame = getContext().getFrame();
		schoolAccount = getSession().getSyncDialog();
	}

	/**
	 * The adapter reference is kept so that both outcome handlers can remove it from the shared
	 * dialog.
	 */
	private void addRosterListener() {
		schoolListener = new ActivityAdapter(this);
		schoolAccount.addListener(schoolListener);
	}

	/**
	 * Runs the roster check again after the sync. A missing ID or a wrong password shows an error
	 * and returns with the form still active, so the user can correct the entry and submit again.
	 */
	void onLogonSuccess(ErrorEvent evt) {
		// Detached first so that a later sync on the shared dialog does not call back into this
		// step.
		schoolAccount.removeListener(schoolListener);
		StoredProfile sp = schoolAccount.findStudent(studentForm.getStudentId());
		if (sp == null) {
			JOptionPane.showMessageDialog(
				parentFrame,
				"The Student ID ["
					+ studentForm.getStudentId()
					+ "] was not found in the online class roster.",
				"iPAS Online Librarian",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (!sp.checkPassword(studentForm.getPassword())) {
			JOptionPane.showMessageDialog(
				parentFrame,
				"Incorrect Password.",
				"iPAS Online Librarian",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The new profile combines the stored roster entry with the instrument chosen on the form.
		getAccount().setSelectedItem(
			new Profile(getAccount().getModel(), sp, studentForm.getInstrument()));
		deactivate();
		refresh();
	}

	void onLogonFailure(ErrorEvent evt) {
		schoolAccount.removeListener(schoolListener);
		// Unlike a bad ID or password in onLogonSuccess, a failed sync ends the step: the form is
		// removed and the engine jumps to failScreen.
		deactivate();
		String message = "Invalid log in.\nReason:  " + evt.getCauseMessage();
		JOptionPane.showMessageDialog(parentFrame, message, "iPAS Online Librarian", JOptionPane.ERROR_MESSAGE);
		getEngine().gotoLabel(failScreen);
	}

	/**
	 * Queues three tasks on the sync dialog: open the account, require students.lst to exist, then
	 * download the roster to the dialog's local path.
	 */
	private void promptForAccount() {
		JOptionPane.showMessageDialog(
			parentFrame,
			"iPAS will need to connect to the online school account "
				+ "to verify your ID and password.",
			"iPAS Online Manager",
			JOptionPane.INFORMATION_MESSAGE);
		schoolAccount.setLicenseCheck(true);
		schoolAccount.resetTasks(startTime);
		schoolAccount.addTask(ResultChunk.createChild("Opening the online school account."));
		schoolAccount.addTask(
			ResultChunk.checkExisting(true, true, "students.lst", "There is currently nothing in the school account."));
		schoolAccount.addTask(ResultChunk.downloadRoster(schoolAccount.getLocalPath()));
		// The listener is attached before display() so it is already in place while the dialog
		// runs the queued tasks.
		addRosterListener();
		schoolAccount.display();
	}

	/**
	 * Returns the roster entry only when the ID exists locally and the password matches. In either
	 * failing case it starts a download through promptForAccount and returns null, leaving the
	 * form shown.
	 */
	private StoredProfile verifyStudent() {
		StoredProfile sp = schoolAccount.findStudent(studentForm.getStudentId());
		if (sp == null) {
			promptForAccount();
			return null;
		}
		if (!sp.checkPassword(studentForm.getPassword())) {
			promptForAccount();
			return null;
		}
		return sp;
	}

	/**
	 * Checks the forms in a fixed order: contest, then student, then profile list. activate()
	 * builds one form per call, and each accepted branch selects a profile, deactivates and
	 * refreshes.
	 */
	final void onSubmit() {
		getSession().speak("MOUSE_CLICK");
		if (contestForm != null) {
			Profile profile = contestForm.buildInfo();
			getAccount().setSelectedItem(profile);
			deactivate();
			refresh();
			return;
		}
		if (studentForm != null) {
			if (!studentForm.isStudentIdMode()) {
				// no student ID is used, so build a profile without one
				getAccount().setSelectedItem(studentForm.buildInfo(""));
				deactivate();
				refresh();
				return;
			}
			// A null result means verification has moved to the sync dialog. The method then ends
			// without selecting anything, since loginForm is null while the student form is in
			// use.
			StoredProfile sp = verifyStudent();
			if (sp != null) {
				getAccount().setSelectedItem(studentForm.buildInfo(sp.getStudentId()));
				deactivate();
				refresh();
				return;
			}
		}
		if (loginForm != null) {
			Profile profile = loginForm.getSelectedProfile();
			getAccount().setSelectedItem(profile);
			deactivate();
			refresh();
			return;
		}
	}

	@Override
	public synchronized void activate() {
		// A second activation while already active is ignored.
		if (isActive())
			return;
		// With SkipIfDone and an existing selection, the step completes at once without raising
		// the curtain or showing a form.
		if (skipIfDone && getAccount().getSelectedItem() != null) {
			deactivate();
			refresh();
			return;
		}
		getSequence().raiseCurtain();
		// Profiles are saved before the new logon; a save failure is reported but does not stop
		// the logon.
		if (logOff) {
			try {
				getAccount().getModel().save();
			} catch (IOException e) {
				JOptionPane.showMessageDialog(parentFrame, e.getMessage(), "Unable to save changes", JOptionPane.ERROR_MESSAGE);
			}
		}
		onlineSchool = getSession().getSettings().isLabLogIn();
		// GuestContest takes precedence over the lab login setting.
		if (guestContest) {
			contestForm = new RegisterPanel(getContext());
			contestForm.setMessage(dataPath);
			contestForm.addStartListener(formListener);
			getSequence().setContent(contestForm);
			contestForm.focusNameField();
		} else if (onlineSchool) {
			studentForm = new LoginPanel(getContext());
			studentForm.setMessage(dataPath);
			studentForm.addLoginListener(formListener);
			getSequence().setContent(studentForm);
		} else {
			loginForm = new OptionsPanel(getContext());
			loginForm.setMessage(dataPath);
			loginForm.addLoginListener(formListener);
			loginForm.revalidate();
			getSequence().setContent(loginForm);
			//this call is to the sequence to update the layout.
			getSequence().revalidate();
			// Runs after the sequence revalidates, once the panel is installed.
			loginForm.refreshState();
		}
		// super.activate() comes last, after the chosen form is in place.
		super.activate();
	}

	@Override
	public synchronized void deactivate() {
		// Does nothing when not active, so repeated calls have no effect.
		if (!this.isActive())
			return;
		if (loginForm != null) {
			loginForm.removeLoginListener(formListener);
			getSequence().removeContent(loginForm);
		}
		if (studentForm != null) {
			studentForm.removeLoginListener(formListener);
			getSequence().removeContent(studentForm);
		}
		if (contestForm != null) {
			contestForm.removeStartListener(formListener);
			getSequence().removeContent(contestForm);
		}
		loginForm = null;
		studentForm = null;
		super.deactivate();
	}

}
