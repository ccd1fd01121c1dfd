package activation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.widgets.FlatButton;

/**
 * Setup page of the activation wizard, shown on "goto_ezSetupPanel"; its Continue button reports
 * "continue", which finishes the activation.
 */
public class EzSetupPanel extends SettingsPanel {

	FlatButton continueButton = new FlatButton();

	public EzSetupPanel() {
		setOpaque(false);
		continueButton.setText("Continue");
		continueButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The old value "" always differs from "continue", so the change is always fired;
				// listeners act on the new value.
				firePropertyChange("PanelState", "", "continue");
			}
		});
		add(continueButton);
	}
}
