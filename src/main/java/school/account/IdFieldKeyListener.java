/*
 * Key listener that reports each key release in the ID field to the setup dialog's handler.
 */
package school.account;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class IdFieldKeyListener extends KeyAdapter {
	AccountSetupDialog owner;

	IdFieldKeyListener(AccountSetupDialog owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent event) {
		owner.onIdKeyReleased(event);
	}
}
