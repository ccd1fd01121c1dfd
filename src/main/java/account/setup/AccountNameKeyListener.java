/*
 * Key listener for the account name field: after each key release it asks the panel to re-check
 * whether the test button is enabled.
 */
package account.setup;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class AccountNameKeyListener extends KeyAdapter {
	final AccountSetupPanel panel;

	AccountNameKeyListener(AccountSetupPanel panel) {
		this.panel = panel;
	}

	public void keyReleased(KeyEvent evt) {
		panel.updateTestButton();
	}
}
