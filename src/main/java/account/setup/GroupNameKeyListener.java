/*
 * Key listener for the group field: after each key release it asks the panel to re-check whether
 * the test button is enabled.
 */
package account.setup;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class GroupNameKeyListener extends KeyAdapter {
	final AccountSetupPanel panel;

	GroupNameKeyListener(AccountSetupPanel panel) {
		this.panel = panel;
	}

	public void keyReleased(KeyEvent evt) {
		panel.updateTestButton();
	}
}
