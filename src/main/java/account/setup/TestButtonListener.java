/*
 * Forwards the test button's click to the panel's onTestClicked, unchanged.
 */
package account.setup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TestButtonListener implements ActionListener {
	final AccountSetupPanel panel;

	TestButtonListener(AccountSetupPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent evt) {
		panel.onTestClicked(evt);
	}
}
