package activity;

import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.activation.ui.Settings;
import app.ui3.SaveRecordingPanel;

/** Shows a save dialog for the recording. */
public class SaveTask extends CommandBase {

	/** Task label. */
	static public String taskLabel = "SAVE";

	// Default song file
	private String fileName;

	// Save dialog.
	private SaveRecordingPanel savePanel = null;

	// Save settings and close.
	private ActionListener saveListener = new SaveActionListener(this);

	/** Create a save task. */
	public SaveTask(ActivityParams action) {
		super(action, taskLabel);
		// The mode becomes the default save name; an empty mode leaves the panel's own text.
		fileName = action.getMode();
	}

	/** Handle each action from the save dialog. */
	final void handleCommand(String command) {
		// Commands are matched by lowercase prefix, unlike the print task's capitalised ones.
		if (command.startsWith("save")) {
			getSession().speak("MOUSE_CLICK");
			deactivate();
			refresh();
		}
		if (command.startsWith("cancel")) {
			getSession().speak("MOUSE_CLICK");
			deactivate();
			refresh();
		}
	}

	/** View the save dialog */
	public synchronized void activate() {
		if (isActive())
			return;

		// Demonstration versions do not save
		if (getSession().getDisplayManager().isRestricted(Settings.FEATURE_SAVE)) {
			JOptionPane.showMessageDialog(getContext().getFrame(),
					"This is a demonstration version and does not save.",
					"iPAS Demonstration", JOptionPane.INFORMATION_MESSAGE);
			deactivate();
			refresh();
			return;
		}

		// Create the panel
		savePanel = new SaveRecordingPanel(getContext().getFrame(),
				getSession());

		// Set file name
		if (fileName.length() > 0)
			savePanel.setSaveText(fileName);

		savePanel.addActionListener(saveListener);

		// Add panel
		getSequence().setContent(savePanel);

		super.activate();
	}

	/** Close the save dialog and end the task. */
	public synchronized void deactivate() {
		// Call the parent class
		super.deactivate();

		// Only a panel created in this activation is removed; clearing the field makes a repeat
		// call do nothing.
		if (savePanel != null)
			getSequence().removeContent(savePanel);
		savePanel = null;
	}
};
