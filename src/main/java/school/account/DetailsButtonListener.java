/*
 * Button action that forwards each click on the details button to the setup dialog's
 * onDetailsClicked handler.
 */
package school.account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DetailsButtonListener implements ActionListener {
	AccountSetupDialog owner;

	DetailsButtonListener(AccountSetupDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		owner.onDetailsClicked(event);
	}
}
