/*
 * Shows online assignments and, when one is started, gives its path to the ScriptTask step named
 * by the mode, then ends the step and advances the script. Before loading, activation checks the
 * account, profile and student ID through dialogs, and it ends at once on any refusal. The last
 * chosen assignment ID and the grading tolerances persist in the session's control state.
 */
package activity;

import app.CaseInsensitiveSettings;
import app.lesson.GradingPolicy;
import app.profile.Profile;
import app.ui3.AssignmentFrame;
import java.awt.Frame;
import java.awt.event.ActionListener;
import javax.swing.JOptionPane;
import school.account.AccountSetupDialog;
import window.WindowPanel;

public class AssignmentsCommand extends CommandBase
{
	public static String assignmentsKey = "ASSIGNMENTS";


	private AssignmentFrame assignmentsPanel;
	/**
	 * Step that receives the chosen file. The constructor finds it by the mode name and casts it,
	 * so the mode must name a ScriptTask step.
	 */
	private ScriptTask assignments;
	private ActionListener listener = new AssignmentsListener(this);


	public AssignmentsCommand(ActivityParams params)
	{
		super(params, assignmentsKey);
		
		assignments = (ScriptTask)getEngine().findStep(params.getMode());
	}

	
	/**
	 * Copies the panel's grading policy into control state under four keys. When countNoMerit is
	 * off, all four keys are removed so no earlier tolerances stay. The ALT type stores rowLimit,
	 * maxScore and totalScore; any other type stores minDeduction, minScore and bonusLimit.
	 */
	private void saveTolerances()
	{
		GradingPolicy policy;
		CaseInsensitiveSettings controlState;

		controlState = getSession().getControlState();
		policy = assignmentsPanel.getPolicy();

		if(!policy.countNoMerit)
		{
			controlState.remove("ToleranceType");
			controlState.remove("PitchTolerance");
			controlState.remove("AttackTolerance");
			controlState.remove("ReleaseTolerance");
			return;
		}
		
		if(policy.type == GradingPolicy.ALT_TYPE)
		{
    		controlState.putInt("ToleranceType", GradingPolicy.ALT_TYPE);
    		controlState.putInt("PitchTolerance", policy.rowLimit);
    		controlState.putInt("AttackTolerance", policy.maxScore);
    		controlState.putInt("ReleaseTolerance", policy.totalScore);
		}
		else
		{
    		controlState.putInt("ToleranceType", GradingPolicy.DEFAULT_TYPE);
    		controlState.putInt("PitchTolerance", policy.minDeduction);
    		controlState.putInt("AttackTolerance", policy.minScore);
    		controlState.putInt("ReleaseTolerance", policy.bonusLimit);
		}
	}

	
	
	/**
	 * Runs from AssignmentsListener and needs assignmentsPanel, which exists only while the step
	 * is active. The ID stored here is what activate reselects next time.
	 */
	final void commitSelection()
	{
		assignments.setFile(assignmentsPanel.getSelectedPath());
		getSession().getControlState().putLong("LAST_SCRIPTID_SELECTED", assignmentsPanel.getSelectedAssignment().getId());
		getSession().speak("MOUSE_CLICK");
		
		saveTolerances();

		deactivate();
		refresh();
	}
	
	
	/**
	 * Returns true only after all checks pass, in this order: an FTP account (set up through a
	 * dialog if absent), a selected profile, then a student ID. Any cancelled dialog or refusal
	 * gives false.
	 */
	private boolean ensureLoggedIn()
	{
		AccountSetupDialog dialog;
		Profile selected;
		Frame frame;
		
		frame = getContext().getFrame();
		
		if(!getSession().getSettings().hasFtpAccount())
		{
			dialog = new AccountSetupDialog(frame, getSession());
			dialog.setVisible(true);
			if(!dialog.isAccountValid())
				return false;
		}

		selected = getAccount().getSelectedItem();
		if(selected == null)
		{
			JOptionPane.
			showMessageDialog(frame, "You must log in from the Main Menu first.",
					"iPAS Online Manager", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// In lab log-in a missing student ID is an error, with no offer to enter one.
		if(getSession().getSettings().isLabLogIn() && 
				getAccount().getSelectedItem().getStudentId().length() == 0)
		{
			JOptionPane.
			showMessageDialog(getContext().getFrame(), "You must be logged with a Student ID before you can access assignments.",
					"iPAS Online Manager", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		if(selected.getStudentId().length() == 0)
		{
			int result = JOptionPane.
				showConfirmDialog(frame, "Your student ID and password are not setup to go online for iPAS assignments.\nDo you want to do that now?",
						"iPAS Online Manager", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			
			if(result == JOptionPane.NO_OPTION)
				return false;
			
			if(!getAccount().editItem(frame, getContext(), selected))
				return false;
		}
			
		return true;
	}
	
	@Override
	public synchronized void activate()
	{
		if(isActive())
			return;
		
		super.activate();
		setButtonsVisible(false);

		// The panel is shown before the log-in checks, and its buttons stay hidden until the
		// checks pass.
		assignmentsPanel = new AssignmentFrame(this);
		assignmentsPanel.setStartListener(listener);

		WindowPanel window = getSequence();
		window.raiseCurtain();
		window.setContent(assignmentsPanel);
		assignmentsPanel.applyTheme(getSession().getMainPanel());
		
		if(ensureLoggedIn())
		{
			assignmentsPanel.loadAssignments(getAccount().getSelectedItem().getStudentId(), getAccount().getSelectedItem());
			long lastItem = getSession().getControlState().getLong("LAST_SCRIPTID_SELECTED", -1);
			if(lastItem != -1)
				assignmentsPanel.selectAssignment(lastItem);
			setButtonsVisible(true);
		}
		else
		{
			deactivate();
			refresh();
		}
	}
	
	@Override
	public synchronized void deactivate()
	{
		if(!isActive())
			return;
		
		if(assignmentsPanel != null)
		{
			assignmentsPanel.setStartListener(null);
			assignmentsPanel.stop();
		}
		
		getSequence().removeContent(assignmentsPanel);
    	assignmentsPanel = null;

    	super.deactivate();
	}
	
}
