/*
 * Action listener on the Skip button. Each click calls onSkipClicked, which only hides the dialog.
 */
package school.account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SkipButtonListener implements ActionListener {
	AccountSetupDialog owner;

	SkipButtonListener(AccountSetupDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		owner.onSkipClicked(event);
	}
}
