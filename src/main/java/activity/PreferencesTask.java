package activity;

import java.awt.event.ActionEvent;

import app.UiAction;
import app.ui3.NavButton;
import app.ui3.PreferencesPanel;

/** Preferences dialog for setting parameters. */
public class PreferencesTask extends CommandBase {

	/** Task label. */
	public static String taskLabel = "PREFERENCES";

	// Dialog
	private PreferencesPanel preferencesPanel = null;

	// Buttons
	private NavButton saveButton = null;
	private NavButton cancelButton = null;

	/** Create a preferences task. */
	public PreferencesTask(ActivityParams action) {
		super(action, taskLabel);
	}

	/** Handle each action command through the command buttons. */
	public void handleAction(ActionEvent event) {
		// The panel's settings are written before deactivate removes the panel from the sequence.
		if (event.getSource() == saveButton) {
			preferencesPanel.saveSettings();
			deactivate();
			refresh();

			// Cancel
		} else if (event.getSource() == cancelButton) {
			deactivate();
			refresh();

		} else {
			super.handleAction(event);
		}
	}

	/** Activate the task and display the preferences panel. */
	public synchronized void activate() {
		if (isActive())
			return;

		// An unlicensed session ends the task at once, before any button or panel is created.
		if (!getSession().getDisplayManager().isLicensed()) {
			deactivate();
			refresh();
			return;
		}

		// Create the buttons
		saveButton = createNavButton("Save", null);
		cancelButton = createNavButton("Cancel", null);

		// Create the preferences panel
		preferencesPanel = new PreferencesPanel(
				getContext().getFrame(), getSession());

		getSequence().setContent(preferencesPanel);

		// Add the command buttons
		getMixer().notifyComponentIndex(saveButton, UiAction.STATE_IDLE);
		getMixer().notifyComponentIndex(cancelButton, UiAction.STATE_IDLE);

		super.activate();
	}

	/** Close the dialog and deactivate the task. */
	public synchronized void deactivate() {
		// The panel and buttons are removed even when the task was never active, so they may still
		// be null here.
		super.deactivate();

		getSequence().removeContent(preferencesPanel);

		getMixer().notifyComponent(saveButton);
		getMixer().notifyComponent(cancelButton);
	}
};
