package activity;

import app.AppPreferences;
import app.RegistrationController;
import app.SequencerListener;
import app.ui3.RegistrationPanel;

/** Shows the registration panel. */
public class RegisterTask extends CommandBase
{

	/** Task label. */
	static public String taskLabel = "REGISTER";

	// Registration dialog.
	private RegistrationPanel registerPanel = null;

	// Registration controller.
	private RegistrationController registration;

	// Only register when needed
	private boolean ifNeeded = false;

	// Set exit condition
	private SequencerListener registerListener;

	/** Create a registration task. */
	public RegisterTask(ActivityParams action)
	{
		super(action, taskLabel);

		registration = action.getSession().getReportWriter();
		ifNeeded = action.hasParam("IfNeeded");
	}

	/** View the registration panel */
	public synchronized void activate()
	{
		if (isActive())
			return;

		// Skip when registration is not needed
		AppPreferences localRecord = getSession().getSettings();
		// With IfNeeded, the task ends when registration is not needed or was already sent.
		if (ifNeeded
				&& (!registration.needsRegistration()
						| localRecord.isRegistrationSent()))
		{
			deactivate();
			refresh();
			return;
		}

		// Skip unlicensed sessions once registered
		if (localRecord.isRegistrationSent()
				&& getSession().getDisplayManager().isLicensed() == false)
		{
			deactivate();
			refresh();
			return;
		}

		// Get notified each time an event occurs during propagation
		registerListener = new RegisterEventListener(this);
		// The listener ends the task when the registration is sent, fails, is postponed or declined.
		getSession().addListenerLogged(registerListener, "CmdRegister");

		// Create its display options to match the main window
		registerPanel = getSession().getReportWriter().createDialog(
				getContext().getFrame());
		registerPanel.applyTheme(getSession().getMainPanel());
		// Choice buttons are enabled only for trial displays.
		if (getSession().getDisplayManager().hasExpiryDate())
			registerPanel.setChoiceButtonsEnabled(true);

		// Add the panel
		getSequence().setContent(registerPanel);
		getSequence().raiseCurtain();
		super.activate();
	}

	/** Close the registration panel. */
	public synchronized void deactivate()
	{
		if (!isActive())
			return;
		super.deactivate();
		// Teardown runs only when a panel was created, since skipped activations leave it null.
		if (registerPanel != null)
		{
			// Stop listening for score events
			getSession().removeListener(registerListener);
			getSequence().removeContent(registerPanel);
			registration.clearDialog();
			registerPanel = null;
		}
	}
};
