/*
 * Action listener on the Save button that forwards each click to the dialog's onSaveClicked.
 */
package school.account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveButtonListener implements ActionListener {
	AccountSetupDialog owner;

	SaveButtonListener(AccountSetupDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		owner.onSaveClicked(event);
	}
}
