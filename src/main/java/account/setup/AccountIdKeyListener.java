/*
 * Key listener for the ID field: after each key release it asks the panel to re-check whether the
 * test button is enabled.
 */
package account.setup;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class AccountIdKeyListener extends KeyAdapter {
	final AccountSetupPanel panel;

	AccountIdKeyListener(AccountSetupPanel panel) {
		this.panel = panel;
	}

	public void keyReleased(KeyEvent evt) {
		panel.updateTestButton();
	}
}
