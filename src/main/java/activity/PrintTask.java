package activity;

import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.activation.ui.Settings;
import app.ui3.PerformancePrintPanel;

/** Shows a print dialog for the performance. */
public class PrintTask extends CommandBase {

	/** Task label. */
	static public String taskLabel = "PRINT";

	// Text to include in the report
	private String printText;

	// Print dialog.
	private PerformancePrintPanel printJob = null;

	// Panel action listener.
	private ActionListener printListener = new PrintActionListener(this);

	/** Create a print task. */
	public PrintTask(ActivityParams action) {
		super(action, taskLabel);
		// The mode is used as header text; an empty mode leaves the panel's own header.
		printText = action.getMode();
	}

	/** Handle each action from the print dialog. */
	final void handleCommand(String command) {
		// Both branches end the task the same way; the print itself is left to the panel.
		if (command.startsWith("Print")) {
			getSession().speak("MOUSE_CLICK");
			deactivate();
			refresh();
		}
		if (command.startsWith("Cancel")) {
			getSession().speak("MOUSE_CLICK");
			deactivate();
			refresh();
		}
	}

	/** View the print dialog */
	public synchronized void activate() {
		if (isActive())
			return;

		// Demonstration versions do not print
		if (getSession().getDisplayManager().isRestricted(Settings.FEATURE_PRINT)) {
			JOptionPane.showMessageDialog(getContext().getFrame(),
					"This is a demonstration version and does not print.",
					"iPAS Demonstration", JOptionPane.INFORMATION_MESSAGE);
			deactivate();
			refresh();
			return;
		}

		// Create the panel
		printJob = new PerformancePrintPanel(getContext().getFrame(),
				getSession());

		// Set header text
		if (printText.length() > 0)
			printJob.setHeaderText(printText);

		printJob.addPrintListener(printListener);

		// Add panel
		getSequence().setContent(printJob);

		super.activate();
	}

	/** Deactivate the print dialog and end the task. */
	public synchronized void deactivate() {
		// Call the parent class
		super.deactivate();

		// Only a panel created in this activation is removed; the field is cleared so a later
		// deactivate does nothing.
		if (printJob != null)
			getSequence().removeContent(printJob);
		printJob = null;
	}
};
