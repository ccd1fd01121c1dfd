/*
 * Key listener that reports each key release in the name field to the setup dialog's handler.
 */
package school.account;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class NameFieldKeyListener extends KeyAdapter {
	AccountSetupDialog owner;

	NameFieldKeyListener(AccountSetupDialog owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent event) {
		owner.onNameKeyReleased(event);
	}
}
